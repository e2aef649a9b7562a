/*
 * Image view that draws a list of highlight overlays over the image and routes each touch to the
 * current highlight by its type: pinch highlights move with one finger and grow with two, resize
 * highlights move or grow from the hit handle, and drag highlights move from any point. Highlights
 * follow the image: panning shifts their matrices, while scaling and layout reset them to the
 * image matrix, and locked ones are zoomed to on layout. touchX and touchY hold the previous
 * pointer position, or half the finger spread during a two-finger grow.
 */
package com.um.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;

public class EditImageView extends ImageViewTouchBase {

	// hit codes: 1 = no hit, 32 = move, 6 = grow
	private int hitMode = HighlightView.GROW_NONE;
	
	/**
	 * Highlights drawn and kept in step with the image; setCurrentHighlight only accepts members
	 * of this list.
	 */
	private ArrayList highlights = new ArrayList();
	private HighlightView currentHighlight = null; 		
	private float touchX,touchY;
	private HighlightTouchListener listener;
	
	public EditImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean handlePinchTouch(MotionEvent event) {
		int hit,count;
		float distance;
		float x0, x1, y0, y1;
		count = event.getPointerCount();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			if (count == 2) {
				x0 = event.getX(0);
				x1 = event.getX(1);
				y0 = event.getY(0);
				y1 = event.getY(1);
			
				// Either finger on a left or right edge starts a symmetric grow of both side
				// edges; touchX then holds half the distance between the fingers.
				if (((currentHighlight.hitTest(x0, y0)|currentHighlight.hitTest(x1, y1)) & (HighlightView.GROW_LEFT_EDGE | HighlightView.GROW_RIGHT_EDGE)) > 0)
				{
					hitMode = HighlightView.GROW_LEFT_EDGE | HighlightView.GROW_RIGHT_EDGE;
					distance = (float) Math.sqrt((x0-x1)*(x0-x1) + (y0-y1)*(y0-y1))/2;
					touchX = distance;
					currentHighlight.setMode(TouchMode.Grow); 					
				}
			}
			break;
		case MotionEvent.ACTION_DOWN :
				// A single finger starts a move only when it hits the highlight's move area.
				hit = currentHighlight.hitTest(event.getX(),event.getY());
				if (hit == HighlightView.MOVE) {
					hitMode = hit;
					touchX = event.getX();
					touchY = event.getY();
					currentHighlight.setMode(TouchMode.Move);
				}
				break;
		// Any finger lifting ends the gesture, even while another finger stays down.
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_2_UP:
				touchX = touchY = 0;
			  	currentHighlight.setMode(TouchMode.None);
				hitMode = HighlightView.GROW_NONE;
				break;
		case MotionEvent.ACTION_MOVE :
			if (count == 2) {
				x0 = event.getX(0);
				x1 = event.getX(1);
				y0 = event.getY(0);
				y1 = event.getY(1);
				distance = (float) Math.sqrt((x0-x1)*(x0-x1) + (y0-y1)*(y0-y1))/2;
				// Spreading the fingers makes delta negative: going from 200 to 240 px apart gives
				// 100 - 120 = -20, so both moveHandle offsets are -10.
				float delta = touchX - distance;
				currentHighlight.moveHandle(hitMode,  delta/2, delta/2);
				// The listener is told only when the spread changed.
				if (listener != null && touchX != distance) {
					listener.onTouchMove(event, currentHighlight, 0, 0, null);
				}
				 touchX = distance;
			}else if (count == 1) {
				// hitMode is MOVE only if the down hit the move area; otherwise the GROW_NONE set
				// at the last up is passed.
				currentHighlight.moveHandle(hitMode, event.getX(0) - touchX, event.getY(0) - touchY);	
				// Here the listener is told only when both coordinates changed.
				if (listener != null && touchX != event.getX(0) && touchY != event.getY(0)) {
					listener.onTouchMove(event, currentHighlight, 0, 0, null);
				}
				touchX = event.getX(0);
				touchY = event.getY(0);
			}
			
			break;
		}
		
		return true;
	}
	private boolean handleResizeTouch(MotionEvent event) {
		int hit;
		
		// getAction is not masked, so second-finger down and up events match no case and are
		// ignored.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN :
			hit = currentHighlight.hitTest(event.getX(), event.getY());
			// Any hit handle or the move area is accepted; a miss leaves hitMode as it was.
			if (hit != HighlightView.GROW_NONE) {
				hitMode = hit;
				touchX = event.getX();
				touchY = event.getY();
				currentHighlight.setMode(hit == HighlightView.MOVE ? TouchMode.Move : TouchMode.Grow);
			}
			break;
		case MotionEvent.ACTION_UP :
		    currentHighlight.setMode(TouchMode.None);
			hitMode = HighlightView.GROW_NONE;
				break;
		case MotionEvent.ACTION_MOVE :
			currentHighlight.moveHandle(hitMode, event.getX() - touchX, event.getY() - touchY);		
			touchX = event.getX();
			touchY = event.getY();
			
			keepInView(currentHighlight);
			break;
		}
		return true;
	}
	
	private void keepInView(HighlightView view) {
		if (highlights.contains(view)) {
			Rect rect = view.cropRect;
			// Each value is the pan that brings one side of cropRect back inside the view bounds:
			// a left edge at -30 with getLeft() 0 gives +30, a right edge 20 past getRight() gives
			// -20. Left and top overflow win when both sides stick out.
			int panRight   = Math.max(0,getLeft()-rect.left);
			int panLeft  = Math.min(0,getRight()-rect.right);
			
			int panTop = Math.min(0,getBottom()-rect.bottom);
			int panBottom = Math.max(0,getTop()-rect.top);

			if (panRight ==0) panRight = panLeft;
			if (panBottom == 0) panBottom = panTop;
			if (panRight != 0 || panBottom != 0) {
				panBy(panRight,panBottom);
			}	
		}
	}
	private boolean handleDragTouch(MotionEvent event) {
		switch (event.getAction()) {
			
		case MotionEvent.ACTION_DOWN:
			// Drag highlights move from any touch point, without a hit test.
			hitMode = HighlightView.MOVE;
			touchX = event.getX();
			touchY = event.getY();
			if (listener != null) {
				listener.onTouchDown(event, currentHighlight, 0, 0, null);
			}
			currentHighlight.setMode(TouchMode.Move);
			break;		
		case MotionEvent.ACTION_UP:
		    currentHighlight.setMode(TouchMode.None);
			hitMode = HighlightView.GROW_NONE;	
			if (listener != null) {
				listener.onTouchUp(event, currentHighlight, 0, 0, null);
			}
			break;		
		case MotionEvent.ACTION_MOVE:
			currentHighlight.moveHandle(hitMode, event.getX() - touchX, event.getY() - touchY);	
			// Horizontal moves notify on any change, vertical ones only above 10 pixels.
			if (listener != null && (Math.abs(touchX-event.getX()) >0 || Math.abs(touchY-event.getY())>10)) {
				listener.onTouchMove(event, currentHighlight, 0, 0, null);
			}
			touchX = event.getX();
			touchY = event.getY();
			keepInView(currentHighlight);
			break;	
		}
		return true;	
	}
	private void zoomToHighlight(HighlightView hv) {
		Rect rect = hv.cropRect;
		
		float width = rect.width();
		float height = rect.height();
		
		float viewWidth = getWidth();
		float viewHeight= getHeight();
	
		// Zooms so the highlight fills 60% of the view along its tighter side: a 200x100 rect in a
		// 600x800 view gives min(1.8, 4.8) = 1.8.
		float zoom =  Math.min(viewWidth/width*0.6f, viewHeight/height*0.6f);
		
		float scale = getScale() * zoom;
		// The scale never drops below 1.
		scale = Math.max(1, scale);
		
		// Only changes above 10% of the target scale are applied, zooming about the highlight's
		// center mapped into view coordinates.
		if ( Math.abs(scale - getScale())/scale > .1 ) {
			float [] coordinates = new float [] { hv.shapeRect.centerX(), hv.shapeRect.centerY() };
			getImageMatrix().mapPoints(coordinates);
			zoomTo(scale, coordinates[0], coordinates[1], 300f);
		}
		
		keepInView(hv);
		
	}
	
	public void clearHighlights() {
		highlights.clear();
	}
	
	@Override
	protected void onTranslate(float deltaX, float deltaY) {
		super.onTranslate(deltaX, deltaY);
		for (int i = 0; i < highlights.size(); i++) {
			HighlightView hv = (HighlightView)highlights.get(i);
			// Panning moves the highlights along with the image.
			hv.matrix.postTranslate(deltaX, deltaY);
			hv.updateRect();		
		}
	}
	
	@Override
	protected void onScale(float scale, float centerX, float centerY) {
		super.onScale(scale, centerX, centerY);
		for (int i = 0; i < highlights.size(); i++) {
			HighlightView hv = (HighlightView)highlights.get(i);
			// After scaling, each highlight takes a fresh copy of the image matrix.
			hv.matrix.set(getImageMatrix());
			hv.updateRect();
		}
	}
	
	public boolean setCurrentHighlight(HighlightView hv) {
		boolean res = false;
		
		// null clears the selection but returns false; a highlight never passed to addHighlight is
		// refused and the current one is kept.
		if (hv == null) {
			currentHighlight = null;
			invalidate();
		}else if (highlights.contains(hv)) {			
			currentHighlight = hv;
			invalidate();
			res = true;
		}
	
		return res;
	}
	
	public void addHighlight(HighlightView hv) {
		highlights.add(hv);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
		for (int i = 0; i < highlights.size(); i++) {
			((HighlightView)highlights.get(i)).draw(canvas);
		}
	
	}

	@Override 
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (getDrawable() != null) {
			
			Iterator iterator = highlights.iterator();

			while(iterator.hasNext()) {
				HighlightView hv = (HighlightView)iterator.next();
				// Layout re-syncs each highlight with the current image matrix.
				hv.setMatrix(getImageMatrix());
				hv.updateRect();
				if (hv.locked) {
					zoomToHighlight(hv);
				}
			}

		}

	}
	
	@Override	
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		
		if (!isEnabled()  || !isShown()  || !isClickable()) {
			return result;
		}
		
		// With no current highlight the event is consumed without action; a highlight of any other
		// type gets false.
		if (currentHighlight == null) {
			result = true;
		}
		else if (currentHighlight instanceof PinchHighlightView) {
			result = handlePinchTouch(event);
		}
		else if (currentHighlight instanceof ResizeHighlightView) {
			result = handleResizeTouch(event);
		}
		else if (currentHighlight instanceof DragHighlightView) {
			result = handleDragTouch(event);
		}

		return result;
	}

	public void setOnHighlightViewTouchEvent(HighlightTouchListener listener) {
		this.listener = listener;
	}
	
}
