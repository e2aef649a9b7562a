package com.um.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.um.papa.mgr.RotatableBitmap;

/**
 * An ImageView that shows a bitmap fitted to the view (the base matrix, rotation included) times
 * a user pan and zoom (the supplementary matrix). A scale of 1 means fitted. Subclasses hear
 * onTranslate and onScale after the image matrix changed.
 */
public class ImageViewTouchBase extends ImageView {
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private final float[] matrixValues = new float[9];
	private final RotatableBitmap bitmapDisplayed = new RotatableBitmap(null);
	Handler handler = new Handler();
	private Runnable onLayoutRunnable;
	private BitmapCallback recycler;

	public ImageViewTouchBase(Context context) {
		super(context);
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	/**
	 * Receives each bitmap this view stops showing, so it can be recycled.
	 */
	public void setRecycler(BitmapCallback recycler) {
		this.recycler = recycler;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Runnable r = onLayoutRunnable;
		if (r != null) {
			onLayoutRunnable = null;
			r.run();
		}
		if (bitmapDisplayed.getBitmap() != null) {
			computeBaseMatrix(bitmapDisplayed, baseMatrix);
			setImageMatrix(getImageViewMatrix());
		}
	}

	public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
		setImageRotateBitmapResetBase(new RotatableBitmap(bitmap), resetSupp);
	}

	/**
	 * Shows the bitmap fitted to the view; resetSupp also drops the user pan and zoom. Before the
	 * first layout the call is kept and run from onLayout.
	 */
	public void setImageRotateBitmapResetBase(RotatableBitmap bitmap, boolean resetSupp) {
		if (getWidth() <= 0) {
			onLayoutRunnable = new ResetBitmapRunnable(this, bitmap, resetSupp);
			return;
		}
		if (bitmap.getBitmap() != null) {
			computeBaseMatrix(bitmap, baseMatrix);
		} else {
			baseMatrix.reset();
		}
		replaceBitmap(bitmap.getBitmap(), bitmap.getRotation());
		if (resetSupp) {
			suppMatrix.reset();
		}
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * Shows the bitmap and hands the one it replaces to the recycler.
	 */
	private void replaceBitmap(Bitmap bitmap, int rotation) {
		Bitmap old = bitmapDisplayed.getBitmap();
		setImageBitmap(bitmap);
		bitmapDisplayed.setBitmap(bitmap);
		bitmapDisplayed.setRotation(rotation);
		if (old != null && old != bitmap && recycler != null) {
			recycler.onBitmapReady(old);
		}
	}

	/**
	 * Stops showing the bitmap and hands it to the recycler.
	 */
	public void release() {
		onLayoutRunnable = null;
		Bitmap old = bitmapDisplayed.getBitmap();
		setImageDrawable(null);
		bitmapDisplayed.setBitmap(null);
		if (old != null && recycler != null) {
			recycler.onBitmapReady(old);
		}
	}

	/**
	 * Rotates the bitmap upright and fits it inside the view's content area, centred.
	 */
	private void computeBaseMatrix(RotatableBitmap bitmap, Matrix matrix) {
		float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		float w = bitmap.getRotatedWidth();
		float h = bitmap.getRotatedHeight();
		float scale = Math.min(viewWidth / w, viewHeight / h);
		matrix.reset();
		matrix.postConcat(bitmap.getRotationMatrix());
		matrix.postScale(scale, scale);
		matrix.postTranslate((viewWidth - w * scale) / 2f, (viewHeight - h * scale) / 2f);
	}

	/**
	 * The base matrix followed by the user pan and zoom.
	 */
	private Matrix getImageViewMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	/**
	 * The user zoom, 1 when fitted.
	 */
	public float getScale() {
		suppMatrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	/**
	 * Zooms to an absolute scale about (centerX, centerY), then keeps the image centred or its
	 * edges on the view's.
	 */
	public void zoomTo(float scale, float centerX, float centerY) {
		float delta = scale / getScale();
		suppMatrix.postScale(delta, delta, centerX, centerY);
		center();
		setImageMatrix(getImageViewMatrix());
		onScale(scale, centerX, centerY);
	}

	/**
	 * Animates the zoom over durationMs.
	 */
	public void zoomTo(float scale, float centerX, float centerY, float durationMs) {
		float startScale = getScale();
		float deltaPerMs = (scale - startScale) / durationMs;
		handler.post(new ZoomRunnable(this, durationMs, System.currentTimeMillis(), startScale, deltaPerMs, centerX, centerY));
	}

	/**
	 * Moves the image by (dx, dy) view pixels.
	 */
	public void panBy(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
		onTranslate(dx, dy);
	}

	/**
	 * Centres an image smaller than the view on that axis, otherwise pulls a gap at an edge
	 * closed.
	 */
	private void center() {
		Bitmap bitmap = bitmapDisplayed.getBitmap();
		if (bitmap == null) {
			return;
		}
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		getImageViewMatrix().mapRect(rect);
		float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		float dx = 0, dy = 0;
		if (rect.width() < viewWidth) {
			dx = (viewWidth - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < viewWidth) {
			dx = viewWidth - rect.right;
		}
		if (rect.height() < viewHeight) {
			dy = (viewHeight - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < viewHeight) {
			dy = viewHeight - rect.bottom;
		}
		suppMatrix.postTranslate(dx, dy);
	}

	/**
	 * Called after a pan with its delta in view pixels.
	 */
	protected void onTranslate(float dx, float dy) {
	}

	/**
	 * Called after a zoom, once the image matrix holds it.
	 */
	protected void onScale(float scale, float centerX, float centerY) {
	}
}
