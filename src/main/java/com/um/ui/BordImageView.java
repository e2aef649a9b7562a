/*
 * Draws a content drawable behind a frame drawable, both clipped to a rectangle that fits the
 * frame's aspect ratio inside the view and is centered in it. setDrawable takes the frame and the
 * content and marks the layout dirty. onDraw calls layoutImage, which recomputes the rectangles
 * only while boundsDirty is set but applies the bounds on every draw. The content is scaled to
 * cover the frame rectangle, its zoom limits are derived from the frame size, and replacing the
 * frame recycles the old frame's bitmap through BitmapRecycler.
 */
package com.um.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import com.um.util.BitmapRecycler;

public class BordImageView  extends BaseImageView {
	/**
	 * Frame drawable: its intrinsic aspect ratio sets borderRect, and it is drawn over the
	 * content.
	 */
	private Drawable imageDrawable;

	public BordImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BordImageView(Context context) {
		super(context);
	}

	public BordImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private float borderAspectRatio;
	
	private Rect borderRect = new Rect();
	private Rect clipRect = new Rect();
	/**
	 * Requires both drawables to be set; onDraw checks this before calling.
	 */
	@Override
	protected void layoutImage() {
		if (boundsDirty) {
			borderAspectRatio = (float) imageDrawable.getIntrinsicWidth() / (float)imageDrawable.getIntrinsicHeight();
			int width = getWidth();
			// Fits the frame ratio into the view: a 400x600 view with a 300x200 frame gives ratio
			// 1.5, width 400 and height 266, which fits, so the rect runs from 0,167 to 400,433.
			int height =  (int)(width/borderAspectRatio);
			if (height > getHeight()) {
				height = getHeight();
				width = (int)(height*borderAspectRatio);
			}
			
			int left =  (getWidth() - width)/2;
			int top =  (getHeight() - height)/2;
			int right =  left + width;
			int bottom =  top + height;
			borderRect.set(left, top, right, bottom);
			
			clipRect.set(borderRect);
			
			
			aspectRatio = (float) drawable.getIntrinsicWidth() / (float)drawable.getIntrinsicHeight();
			
			int imageWidth  = width;
			int imageHeight = (int)(width/aspectRatio);
			
			// imageWidth always equals width here, so only the height decides: content at full
			// frame width that is at least as tall as the frame keeps that size, otherwise it is
			// resized to the frame height, so it covers the frame rect; a square image in a
			// 400x266 frame becomes 400x400.
			if (imageWidth >= width && imageHeight >= height) {
				imageWidth = width;
				
			}else {
				imageWidth = (int)(height*aspectRatio);
				imageHeight =height;
			}

			
			// fitBounds is the content at its intrinsic size, centered in the view.
			left =  (getWidth() - drawable.getIntrinsicWidth() )/2;
			top =  (getHeight() - drawable.getIntrinsicHeight() )/2;
			right =  left + drawable.getIntrinsicWidth() ;
			bottom =  top + drawable.getIntrinsicHeight() ;
			fitBounds.set(left, top, right, bottom);
			
			
			
			left =  (getWidth() - imageWidth)/2;
			top =  (getHeight() - imageHeight)/2;
			right =  left + imageWidth;
			bottom =  top + imageHeight;
			displayBounds.set(left, top, right, bottom);
			
			// The zoom range runs from one third to twice the frame's longer side and keeps the
			// content's aspect ratio; a 400-wide frame gives widths 133 to 800.
			if (width > height) {
				minWidth = (int)(width*0.333333f);
				minHeight = (int)(minWidth/aspectRatio);
				
				maxWidth = (int)(width*2f);
				maxHeight = (int)(maxWidth/aspectRatio);
			}else {
				minHeight = (int)(height*0.333333f);
				minWidth =  (int)(minHeight*aspectRatio);
				
				maxHeight = (int)(height*2f);
				maxWidth = (int)(maxHeight*aspectRatio);
			}
			
		
			// Raises the maximum to the covering size so the starting display size never exceeds
			// it.
			if (maxWidth < imageWidth || maxHeight < imageHeight) {
				maxWidth = imageWidth;
				maxHeight = imageHeight;
			}
			
			boundsDirty = false;
		}
		
		
		// Bounds are reapplied on every call, even when nothing was recomputed.
		imageDrawable.setBounds(clipRect);
		drawable.setBounds(displayBounds);

	}

	public void recycle() {
		if (imageDrawable != null) {
			// The cast requires the frame to be a BitmapDrawable.
			Bitmap bmp = ((BitmapDrawable) imageDrawable).getBitmap();
			BitmapRecycler.recycle(bmp);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		if (imageDrawable == null) {
			return;
		}
		if (drawable == null) {
			return;
		}
		if (drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
			return;
		}
		
		if (drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
			return;
		}
		
		layoutImage();
		Log.v("mDrawable","---------"+displayBounds);
		Log.v("mDrawable:","---------"+drawable.getBounds().width()+"---"+ drawable.getBounds().height());
		Log.v("borderSrc:","---------"+borderRect.width()+"---"+ borderRect.height());
		Log.v("mDrawable:","-------ration:"+(float) drawable.getBounds().width() /  (float) drawable.getBounds().height());
		Log.v("--------:","-getWidth():"+getWidth()+"-getHeight():"+getHeight());
	
		
		// Restoring to the count taken before save() drops the clip set below.
		int sc = canvas.getSaveCount();
		canvas.save();
		canvas.clipRect(clipRect.left, clipRect.top, clipRect.right, clipRect.bottom);
		 
		// Content is drawn first and the frame over it, both limited to clipRect.
		drawable.draw(canvas);
 
		imageDrawable.draw(canvas);
		
	    canvas.restoreToCount(sc);

	}

	public void setDrawable(Drawable d, Drawable b) {
		// The old frame's bitmap is recycled only when a different drawable replaces it; passing
		// the same frame again keeps it.
		if (imageDrawable != null && imageDrawable != d) {
			recycle();
		}

		imageDrawable = d;
		drawable = b;
		// Makes layoutImage recompute every rectangle on the next draw.
		boundsDirty = true;
		
		invalidate();
	}
	
}
