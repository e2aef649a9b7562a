/*
 * Lets the user pick a square crop of the shared PaPaApp.cachedBitmap in an EditImageView with a
 * resizable highlight and rotate it by 90 degrees. onCreate builds the view, locks input, and
 * queues message 999 on the handler one second later. Ok posts message 0 to the handler, while
 * Cancel and back finish the activity. currentBitmap may be the shared cached bitmap or a rotated
 * copy, and only a copy is ever recycled, both on rotate and in onDestroy.
 */
package com.ixbevo.share.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.um.papa.PaPaApp;
import com.um.papa.R;
import com.um.ui.ResizeHighlightView;
import com.um.ui.EditImageView;
import com.um.util.BitmapRecycler;
import com.um.util.Config;

/**
 * 对图片进行编辑 处理剪切编辑的地方
 */
public class PushImageEditActivity extends Activity implements View.OnClickListener {

	/** The out put uri. */
	Uri outputUri;
	
	/** The current bitmap. */
	Bitmap currentBitmap;
	
	/** The crop helper. */
	//ResizeHighlightView 裁剪
	ResizeHighlightView cropHelper = null;
	
	/** The input locked. */
	boolean inputLocked = false;
	
	/** The target activity. */
	String targetActivity = null;
	
	/** The intent extra key of the target activity. */
	public static String targetActivityKey = "target_activity";

	/**
	 * 裁剪图片.
	 *
	 * @param bitmap the bitmap
	 * @param cropRect the crop rect
	 * @return the bitmap
	 */
	final Bitmap cropBitmap(Bitmap bitmap, Rect cropRect) {
		// Clamps the start point into [0, size] and the size to what is left. For example, on a
		// 100x80 bitmap, a rect from (-10, 20) that is 50 wide and 70 high gives sx 0, sy 20,
		// width 50 and height 60. A rect starting past the right or bottom edge leaves a zero
		// size, which createBitmap rejects.
		int bmpWidth = bitmap.getWidth();
		int bmpHeight = bitmap.getHeight();
		int sx, sy;
		int sWidth, sHeight;
		if (cropRect.left < 0) {
			sx = 0;
		} else if (cropRect.left > bmpWidth) {
			sx = bmpWidth;
		} else {
			sx = cropRect.left;
		}

		if (cropRect.top < 0) {
			sy = 0;
		} else if (cropRect.top > bmpHeight) {
			sy = bmpHeight;
		} else {
			sy = cropRect.top;
		}

		if (cropRect.width() > bmpWidth - sx) {
			sWidth = bmpWidth - sx;
		} else {
			sWidth = cropRect.width();
		}

		if (cropRect.height() > bmpHeight - sy) {
			sHeight = bmpHeight - sy;
		} else {
			sHeight = cropRect.height();
		}

		return Bitmap.createBitmap(bitmap, sx, sy, sWidth, sHeight);
	}

	/** The handler. */
	private Handler handler = new PushImageEditHandler(this);

	/** The image view. */
	private EditImageView imageView;

	/**
	 * Inits the image edit.
	 */
	private void initImageEdit() {
		imageView = (EditImageView) findViewById(R.id.PushImageEdit_PhotoView);
		// On SDK versions above 10, the image view draws in a software layer.
		if (PaPaApp.SDK_VERSION > 10) {
			imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		imageView.setRecycler(new PushImageBitmapRecycler(this));
		imageView.setAdjustViewBounds(true);
		// Starts from the shared cached bitmap, which this activity does not own.
		currentBitmap = PaPaApp.cachedBitmap;
		imageView.setImageBitmapResetBase(currentBitmap, true);
		imageView.setClickable(true);
		cropHelper = new ResizeHighlightView(imageView);
		imageView.addHighlight(cropHelper);
		int imageWidth = currentBitmap.getWidth();
		int imageHeight = currentBitmap.getHeight();
		// The crop square is half the shorter side and centred. For example, 800x600 gives a size
		// of 300 and the rect (250, 150, 550, 450).
		int cropSize = Math.min(imageWidth / 2, imageHeight / 2);
		Rect imageRect = new Rect(0, 0, imageWidth, imageHeight);
		RectF cropRect = new RectF((imageWidth - cropSize) / 2, (imageHeight - cropSize) / 2, (imageWidth + cropSize) / 2, (imageHeight + cropSize) / 2);
		cropHelper.setup(imageView.getImageMatrix(), imageRect, cropRect, true);
		imageView.setCurrentHighlight(cropHelper);
		// The result stays RESULT_CANCELED unless it is replaced later.
		setResult(RESULT_CANCELED);
	}

	/**
	 * Handle action.
	 *
	 * @param viewId the view id
	 */
	public void handleAction(int viewId) {
		// Image clicks are turned off before any action is carried out.
		imageView.setClickable(false);
		if (viewId == R.id.PushImageEdit_Ok) {
			// Ok only posts message 0, and the handler carries the action out.
			handler.sendEmptyMessage(0);

		} else {
			finish();
		}

	}

	@Override
	public void onClick(View view) {
		// While locked, every click is ignored, so Ok and Cancel act at most once per lock.
		if (inputLocked) {
			return;
		}
		int id = view.getId();
		if (id == R.id.PushImageEdit_rotate) {
			// Rotates a copy, shows it, and only then recycles the old bitmap unless it is the shared
			// cached one, so the view never draws a recycled one. The crop square is then rebuilt
			// from the rotated size.
			Bitmap copy = currentBitmap.copy(Bitmap.Config.ARGB_8888, false);
			Bitmap rotatedBitmap = BitmapRecycler.rotateBitmap(copy, 90);
			imageView.setImageBitmapResetBase(rotatedBitmap, true);
			if (currentBitmap != PaPaApp.cachedBitmap) {
				currentBitmap.recycle();
			}
			currentBitmap = rotatedBitmap;
			int imageWidth = currentBitmap.getWidth();
			int imageHeight = currentBitmap.getHeight();
			int cropSize = Math.min(imageWidth / 2, imageHeight / 2);
			Rect imageRect = new Rect(0, 0, imageWidth, imageHeight);
			RectF cropRect = new RectF((imageWidth - cropSize) / 2, (imageHeight - cropSize) / 2, (imageWidth + cropSize) / 2, (imageHeight + cropSize) / 2);
			// The crop rect is rebuilt with the same centred-half rule as initImageEdit, using the
			// rotated dimensions.
			cropHelper.setup(imageView.getImageMatrix(), imageRect, cropRect, false);
		} else {
			// Locks input before acting so a second tap is dropped.
			inputLocked = true;
			handleAction(id);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen is fixed to portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pushimageedit_activity);
		((TextView) findViewById(R.id.PushImageEdit_Ok)).setOnClickListener(this);
		((TextView) findViewById(R.id.PushImageEdit_Cancel)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.PushImageEdit_rotate)).setOnClickListener(this);
		// The output URI and target activity name come from the launching intent, and either may
		// be null.
		outputUri = (Uri) getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		targetActivity = getIntent().getStringExtra(targetActivityKey);
		initImageEdit();
		// Input is locked once setup is done, and message 999 reaches the handler after 1000 ms.
		inputLocked = true;
		handler.sendEmptyMessageDelayed(999, 1000);
		if (Config.debugMode) {
			Log.d("PushImageEditActivity", "onCreate AllocatedSize:" + Debug.getNativeHeapAllocatedSize() / (1024 * 1024f) + "MB");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The highlights and view are released before the bitmap check below.
		cropHelper = null;
		imageView.release();
		imageView.clearHighlights();
		imageView = null;
		if (currentBitmap != null) {
			// The shared PaPaApp.cachedBitmap is never recycled here.
			if (!currentBitmap.equals(PaPaApp.cachedBitmap)) {
				// A bitmap that was already recycled is left alone.
				if (!currentBitmap.isRecycled()) {
					currentBitmap.recycle();
					currentBitmap = null;
				}
			}
		}

		if (Config.debugMode) {
			Log.d("PushImageEditActivity", "onDestroy AllocatedSize:" + Debug.getNativeHeapAllocatedSize() / (1024 * 1024f) + "MB");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While locked, every key, back included, is swallowed.
		if (inputLocked) {
			return true;
		}
		// Back behaves like the Cancel button.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			handleAction(R.id.PushImageEdit_Cancel);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
