/*
 * ViewGroup that sizes itself once to the largest box of the set aspect ratio that fits the
 * measure spec, centres its single child in that box and keeps a square crop area the user can
 * drag or pinch to resize. The first onMeasure fixes the box and the starting crop, and each pass
 * derives scale from the preview size given to setPreView. getCropRect maps the crop back to
 * preview pixels by dividing by that scale. drawOverlay must be called by the host, and only after
 * measuring has created cropRect.
 */
package com.um.papa.mgr;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.um.ui.HighlightTouchListener;

/**
 * A layout which set the preview to the largest possible size with a given
 * aspect ratio, and also add listener for size changes.
 */
public class PreviewFrameLayout extends ViewGroup {

	private int viewWidth;
	private int viewHeight;

	/**
	 * Longer and shorter preview sides from setPreView; while either is zero, scale stays at 1.
	 */
	private int previewLong;
	private int previewShort;
	/**
	 * View pixels per preview pixel, used by getCropRect to convert the crop into preview pixels.
	 */
	private float scale = 1f;
	/**
	 * Width divided by height; 0 makes onMeasure use the spec size unchanged.
	 */
	private double aspectRatio = 0.75;// 3/4
	private final DisplayMetrics displayMetrics = new DisplayMetrics();
	private TaskCallback sizeChangedListener;
	
	/** Touch action constants */
	private final int modeNone = 0;
	private final int modeDrag = 1;
	private final int modeZoom = 2;
	private int touchMode = modeNone;
	
	private Paint overlayPaint;
	private boolean hideDrawRect = false;
	
	/**
	 * Crop square in view coordinates, created by the first onMeasure and null before it, so
	 * getCropRect, drawOverlay and touches need a measured view.
	 */
	private RectF cropRect;
	/**
	 * Smallest side in pixels a pinch can shrink the crop to.
	 */
	private final int minCropSize=50;
	private HighlightTouchListener highlightTouchListener;


	/**
	 * While dragging, the last pointer position; while zooming, lastTouchX holds the last
	 * half-distance between the two fingers instead.
	 */
	private float lastTouchX;
	private float lastTouchY;
	
	public PreviewFrameLayout(Context context, AttributeSet attrs) {
		// The context must be an Activity, since the next line casts it to read the display
		// metrics.
		super(context, attrs);
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);	

	    overlayPaint = new Paint();
		overlayPaint.setStrokeWidth(2);
		overlayPaint.setStyle(Paint.Style.STROKE);
		overlayPaint.setAntiAlias(true);

		overlayPaint.setColor(Color.WHITE);
		
	}
	
	public RectF getCropRect(){
		return getScaledRect(scale);
	}
	
	/**
	 * Returns a scaled copy and leaves cropRect unchanged: a crop left of 90 with scale 0.5 maps
	 * to 180.
	 */
	public RectF getScaledRect(float scale){		
		RectF rect=new RectF(cropRect);
		Matrix matrix = new Matrix();

        matrix.postScale(1/scale, 1/scale);
		matrix.mapRect(rect);
		return rect;
	}
	
	/**
	 * Both circles share the crop centre, with radii of half the crop width and three quarters of
	 * that; hiding sets the alpha to 0 but the circles are still drawn.
	 */
	public void drawOverlay(Canvas canvas) {
		if (hideDrawRect)
			overlayPaint.setAlpha(0);
		else
			overlayPaint.setAlpha(255);
		float smallSize=cropRect.width()/2;
		canvas.drawCircle(cropRect.left + cropRect.width() / 2, cropRect.top + cropRect.height() / 2,  smallSize, overlayPaint);
		canvas.drawCircle(cropRect.left + cropRect.width() / 2, cropRect.top + cropRect.height() / 2, smallSize*0.75f, overlayPaint);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Position the child within the parent.
		int width = right - left-viewWidth;
		int height = bottom - top-viewHeight;

		// Half the spare space on each axis centres the child: a width of 1080 with viewWidth 1000
		// gives an offset of 40.
		int previewWidth = width / 2;
		int previewHeight = height / 2;

		View child = getChildAt(0);

		child.measure(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.AT_MOST));

		child.layout(previewWidth, previewHeight,previewWidth+viewWidth,previewHeight+viewHeight);
		// Called after every layout pass, not only when the size changes.
		if (sizeChangedListener != null)
			sizeChangedListener.onFinished();
	}

	@Override
	protected void onMeasure(int widthSpecInt, int heightSpecInt) {
		// Get the padding of the border background.

		if (viewWidth == 0 || viewHeight == 0) {

			// Sizes are computed only while one is still zero, so once set the box and starting
			// crop keep their values in later passes, including passes requested by
			// setAspectRatio.
			int widthSpec = MeasureSpec.getSize(widthSpecInt);
			int heightSpec = MeasureSpec.getSize(heightSpecInt);

			if (aspectRatio == 0) {
				viewHeight = heightSpec;
				viewWidth = widthSpec;
			} else {
				int hPadding = getPaddingLeft() + getPaddingRight();
				int vPadding = getPaddingBottom() + getPaddingTop();

				int tempHeight = heightSpec - vPadding;
				int tempWidth = widthSpec - hPadding;
				// With the default 0.75 and a 1080x1920 spec without padding, 1080 > 1440 is
				// false, so the height becomes 1080/0.75 = 1440 and the box is 1080x1440.
				if (tempWidth > tempHeight * aspectRatio) {
					// too wide
					tempWidth = (int) (tempHeight * aspectRatio + 0.5);
				} else {
					// too tall
					tempHeight = (int) (tempWidth / aspectRatio + 0.5);
				}
				viewWidth = tempWidth + hPadding;
				viewHeight = tempHeight + vPadding;
			}
			// The starting crop is a centred square with a side of three quarters of the width:
			// 810 on 1080x1440, spanning 135 to 945 across and 315 to 1125 down.
			int crop=(int) (viewWidth * 0.75f);
			cropRect=new RectF((viewWidth-crop)/2, (viewHeight-crop)/2, (viewWidth+crop)/2, (viewHeight+crop)/2);

		}
		
		// Fits the preview's short side to the width and its long side to the height, keeping the
		// tighter fit: a 720x1280 preview in 1080x1440 gives min(1.5, 1.125) = 1.125.
		if (previewLong!=0&&previewShort!=0)
			scale=Math.min((float)viewWidth/(float)previewShort, (float)viewHeight/(float)previewLong);

		super.onMeasure(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.getMode(widthSpecInt)),
				MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.getMode(heightSpecInt)));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(hideDrawRect)
			return super.onTouchEvent(event);
		
		int action = event.getActionMasked();
		int pointCount = event.getPointerCount();

		switch (action) {
		// A second finger starts zooming and stores half the distance between the fingers.
		case MotionEvent.ACTION_POINTER_DOWN://multi touch
			if (pointCount == 2) {
				float x1 = event.getX(0);
				float x2 = event.getX(1);
				float y1 = event.getY(0);
				float y2 = event.getY(1);

				float spacing = (float)Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
				spacing /= 2;
				lastTouchX = spacing;
				touchMode = modeZoom;
			}
			else
				touchMode = modeNone;
			break;
		case MotionEvent.ACTION_DOWN:
			// A drag starts only when the first finger lands inside the crop.
			if (cropRect.contains(event.getX(), event.getY())) {
				lastTouchX = event.getX();
				lastTouchY = event.getY();
				touchMode = modeDrag;					
			}
			else
				touchMode = modeNone;	
			break;
		case MotionEvent.ACTION_MOVE:
			if (pointCount == 2&&touchMode==modeZoom) {			
				float x1 = event.getX(0);
				float x2 = event.getX(1);
				float y1 = event.getY(0);
				float y2 = event.getY(1);

				float spacing = (float)Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
				spacing /= 2;

				// Each side moves by half the change in half-spacing: fingers going from 100 to
				// 140 apart (half 50 to 70) inset by -10, so the crop grows by 20.
				cropRect.inset((lastTouchX-spacing)/2, (lastTouchX-spacing)/2);
				
				// If the crop has grown past the view on either axis it shrinks to fit the tighter
				// axis, and if it is below minCropSize it grows back to that size.
				float extraX=getWidth()-cropRect.width();
				float extraY=getHeight()-cropRect.height();
				float extra=Math.min(extraX, extraY);
				cropRect.inset(extra>0?0:-extra/2, extra>0?0:-extra/2);
				extraX=cropRect.width()-minCropSize;
				extraY=cropRect.height()-minCropSize;
				extra=Math.min(extraX, extraY);
				cropRect.inset(extra>0?0:extra/2, extra>0?0:extra/2);					
				if(highlightTouchListener!=null&&lastTouchX!=spacing)
					highlightTouchListener.onTouchMove(event, null, 0, 0, null);
				lastTouchX = spacing;
			} else if (pointCount == 1&&touchMode==modeDrag) {
				// Moves by the pointer delta, then clamps so that each edge goes at most half the
				// crop width past the view's bounds, which keeps the crop's centre inside the
				// view.
				cropRect.offset(event.getX()-lastTouchX, event.getY()-lastTouchY);
				
				float extraX = cropRect.left - (0 - cropRect.width() / 2);
				float extraY = cropRect.top - (0 - cropRect.width() / 2);
				cropRect.offset(extraX>0?0:-extraX, extraY>0?0:-extraY);
				extraX = cropRect.right - (getWidth() + cropRect.width() / 2);
				extraY = cropRect.bottom - (getHeight() + cropRect.width() / 2);
				cropRect.offset(extraX>0?-extraX:0, extraY>0?-extraY:0);
				// Notifies the listener only when both coordinates changed.
				if(highlightTouchListener!=null&&lastTouchX!=event.getX()&&lastTouchY!=event.getY())
					highlightTouchListener.onTouchMove(event, null, 0, 0, null);
				lastTouchX = event.getX();
				lastTouchY = event.getY();

			}			
			break;
		// Lifting any finger ends the gesture, so the finger left after a pinch does not start
		// dragging.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_POINTER_2_UP:
			lastTouchX = 0;
			lastTouchY = 0;
			touchMode = modeNone;
			break;
	    }
		// While the overlay is shown, every event is consumed.
		return true;
	}
	
	/**
	 * Set the preview aspect ratio (the ratio of width to height).
	 * 
	 * @param aspectRatio
	 *            Desired aspect ratio.
	 */
	public void setAspectRatio(double aspectRatio) {
		// A negative ratio throws; 0 means the box fills the spec.
		if (aspectRatio < 0.0) {
			throw new IllegalArgumentException();
		}

		if (this.aspectRatio != aspectRatio) {
			this.aspectRatio = aspectRatio;
			requestLayout();
		}
	}
	
	/**
	 * true hides the circles and hands touches to the default handler.
	 */
	public void setHideDrawRect(boolean drawRect){
		hideDrawRect=drawRect;
	}

	public void setOnHighlightViewTouchEvent(HighlightTouchListener l) {
		highlightTouchListener = l;
	}
	
	public void setOnSizeChangedListener(TaskCallback listener) {
		sizeChangedListener = listener;
	}
	
	/**
	 * Works in either orientation: 480x640 and 640x480 both give long 640 and short 480, and scale
	 * is recalculated only on the next onMeasure.
	 */
	public void setPreView(int w,int h){
		previewLong=Math.max(w, h);
		previewShort=Math.min(w, h);
	}

}
