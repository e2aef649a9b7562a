/*
 * Draws one Drawable at the view's full width, with its height taken from a width-to-height ratio.
 * The ratio comes from the drawable's intrinsic size in setDrawable, or from setRationWH.
 * onMeasure uses it for the view's height, and onDraw sizes the drawable from it, recomputing the
 * bounds only after a setter marks them dirty.
 */
package com.um.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 图片宽度指定，高度根据照片的比例自动计算
 */
public class TDetailImageView extends View {
	
	protected Rect bounds = new Rect();
	protected boolean boundsDirty = true;
	
	protected Drawable drawable;
	
	float ratio = 0.0f;
	
	public TDetailImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TDetailImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TDetailImageView(Context context) {
		super(context);
	}

	protected void updateBounds() {
		if (boundsDirty) {
			// Width 600 with ratio 1.5 gives bounds of 600 x 400.
			int width = getWidth();
			int height = (int) (width / ratio);// 宽度固定，高度由比例来决定
			bounds.set(0, 0, width + 0, height + 0);
			boundsDirty = false;
		}
		drawable.setBounds(bounds);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Nothing is drawn without a drawable, or when it has a zero intrinsic size.
		if (drawable != null 
				&& drawable.getIntrinsicWidth() != 0 
				&& drawable.getIntrinsicHeight() != 0) {
			updateBounds();
			int restoreCount = canvas.getSaveCount();
			canvas.save();
			drawable.draw(canvas);
			canvas.restoreToCount(restoreCount);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (ratio > 0) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			setMeasuredDimension(width, (int) (width / ratio));
		} else {
			// Without a positive ratio the view is a square of 75% of the offered width: 800 gives
			// 600 x 600.
			int width = MeasureSpec.getSize(widthMeasureSpec);
			width = (int) (width * 0.75);
			setMeasuredDimension(width, width);
		}
	}
	
	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
		// A 1200 x 800 image gives ratio 1.5; requestLayout below lets onMeasure apply the new
		// height.
		ratio = (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
		boundsDirty = true;
		requestLayout();
		invalidate();
	}
	
	public void setRationWH(float ratio) {
		this.ratio = ratio;
		boundsDirty = true;
		requestLayout();
		invalidate();
	}
}
