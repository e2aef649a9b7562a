/*
 * Shows a full-screen, portrait-only introduction slideshow. onCreate fills a bitmap list, from
 * three bundled drawables or, when the CHOICE_MODE extra holds a list of ids, from ImageLoader in
 * FileUtils.guideDir, and gives it to a ViewFlow through IntroSlideAdapter with a circle
 * indicator. onClick records the report time, clears the run flag and moves to TVoiceActivity;
 * onDestroy detaches the views and recycles the bitmaps.
 */
package com.ixbevo.share.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Debug;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.um.papa.R;
import com.um.papa.image.ImageLoader;
import com.um.ui.CircleFlowIndicator;
import com.um.ui.ViewFlow;
import com.um.util.Config;
import com.um.util.FileUtils;
import com.um.util.UsageReporter;

import java.util.ArrayList;

public class UserIntroductionActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener {
	private ViewFlow viewFlow;
	/**
	 * Owned by this activity: filled in onCreate, then recycled, cleared and set to null in
	 * onDestroy.
	 */
	private ArrayList<Bitmap>     bitmaps;
	
	@Override
	public void onClick(View v) {
		// The report time and run flag are saved before leaving; finish() then removes the
		// introduction from the back stack.
		UsageReporter.saveReportTime(this.getApplicationContext());
		UsageReporter.setRunFlag(getApplicationContext(), false);
		Intent intent = new Intent(getApplicationContext(), TVoiceActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// requestWindowFeature must come before setContentView, so the window setup precedes the
		// layout.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow()
				.setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.userintroduction_activity);

		viewFlow = (ViewFlow) findViewById(R.id.userIntroduction_layout);
		viewFlow.setClickable(true);

		CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.userIntroduction_indic);
		viewFlow.setFlowIndicator(indic);
		if (Config.debugMode){
			// Logs native heap use in MB: bytes divided by 1048576 (1024 × 1024), e.g. 3145728
			// bytes gives 3.0.
			Log.d("UM-UserIntroductionActivity", new StringBuilder(String.valueOf(Thread.currentThread().getId())).append(" Size:").append(Debug.getNativeHeapAllocatedSize()/1048576.0f).append("MB").toString());
		}
		bitmaps = new ArrayList<Bitmap>();
		
		// A null extra selects the bundled images; any non-null list uses the loader, and an empty
		// list gives no slides.
		ArrayList<String> choices = getIntent().getStringArrayListExtra("CHOICE_MODE");
		if (choices == null){
			int resIds[] = new int[] { R.drawable.user_introduction_1,
					R.drawable.user_introduction_2, R.drawable.user_introduction_3 };
			Bitmap bitmap;
			for (int index = 0; index < resIds.length; ++index){
				bitmap = BitmapFactory.decodeResource(getResources(), resIds[index]);
				bitmaps.add(bitmap);
			}
		}
		else{
			ImageLoader imageLoader = ImageLoader.getInstance();
			Bitmap bitmap;
			for (String uuid : choices){
				bitmap = imageLoader.loadBitmap(uuid, FileUtils.guideDir, null);
				bitmaps.add(bitmap);
			}
		}
		
		viewFlow.setAdapter(new IntroSlideAdapter(this, bitmaps));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Consuming every key means Back does not close the introduction; it is left through
		// onClick.
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Never consumes touches, so they reach normal handling.
		return false;
	}
	
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Views are removed before the bitmaps are recycled, so no slide draws a recycled bitmap.
    	viewFlow.removeAllViewsInLayout();
    	for (Bitmap bitmap : bitmaps){
    		bitmap.recycle();
    	}
    	bitmaps.clear();
    	bitmaps = null;
    	if (Config.debugMode){
			Log.d("UM-UserIntroductionActivity-onDestroy", new StringBuilder(String.valueOf(Thread.currentThread().getId())).append(" Size:").append(Debug.getNativeHeapAllocatedSize()/1048576.0f).append("MB").toString());
		}
    }
}
