/*
 * A SlidingDrawer whose handle area can hold child views that keep their own touches, and whose
 * handle and content are moved after the default layout. setTouchableIds names those children, and
 * onInterceptTouchEvent compares each touch, in screen coordinates, with their rectangles.
 */
package com.um.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;

public class CustomSlidingDrawer  extends SlidingDrawer {
	
	private int[] touchableIds = null;
	public CustomSlidingDrawer(Context context, AttributeSet attrs) {
	
		super(context, attrs);
	}

	public CustomSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	
	}
	
	/**
	 * The hit rect is in the parent's coordinates, so adding the parent's screen location gives
	 * screen coordinates; without a View parent the view's own location is used.
	 */
	public Rect getViewScreenRect(View view) {		
		Rect rect = new Rect();
		int[] pos = new int[2];
		View parentView = view;
		if (parentView.getParent() instanceof View) {
			parentView = (View) parentView.getParent();
		}
		parentView.getLocationOnScreen(pos);
		view.getHitRect(rect);
		rect.offset(pos[0], pos[1]);

		return rect;
	}	

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		
		
		int touchX = 0,touchY = 0;
		int[] curPos = {0,0};
		boolean res = false;
		
		touchX = (int)event.getX();
		touchY = (int)event.getY();
		
		getLocationOnScreen(curPos);
		touchX += curPos[0];
		touchY += curPos[1];
		
		// Only touches at or left of the handle's right edge are checked against the listed views.
		if (touchableIds != null&&touchX<=getHandle().getRight()+curPos[0]) {
			for(int id:touchableIds) {
				View view = findViewById(id);
				// A touch inside a listed view is left to it. A move outside it is rewritten to
				// ACTION_UP and sent to that view, ending the loop; other events go on to the next
				// id, and if none matches the drawer intercepts.
				if (getViewScreenRect(view).contains(touchX,touchY)) {
					return false;
				}
				else if (event.getAction() == MotionEvent.ACTION_MOVE){
					event.setAction(MotionEvent.ACTION_UP);
					view.onTouchEvent(event);
					return false;
				}
			}
			res = true;
		}
		else 
			res = super.onInterceptTouchEvent(event);
		return res;
	
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {	
		super.onLayout(changed, l, t, r, b);
		
		// The cast requires the handle to be a LinearLayout.
		LinearLayout handle = (LinearLayout)getHandle();

		int handleLeftSrc = handle.getLeft();
		int handleWidth = handle.getWidth();
		int handleHeight = handle.getHeight();
		// When open the handle is shifted right by 12 pixels; in both states it is placed at the
		// top.
		int hl = isOpened()?12:0;
		
		handle.layout(handleLeftSrc+hl, 0, handleLeftSrc + handleWidth+hl, handleHeight);
	
		
		View content = getContent();
		// Content starts at the handle's right edge before that shift and keeps its own top,
		// bottom and width.
		content.layout(handleLeftSrc + handleWidth,
				content.getTop(), 
				handleLeftSrc + handleWidth
						+ content.getWidth(),
				content.getBottom());
	
		
	}

	public void setTouchableIds(int[] ids) {
		touchableIds = ids;
	}

	
	
}
