/*
 * An image view that draws a stack of crop shapes over its image and lets the user pick and drag
 * them. Index 0 of shapes is the top layer: onDraw paints from the end to the start so index 0
 * lands last, and a touch tests shapes from the start, so the topmost hit wins and is then moved
 * to index 0. onTouchEvent records which shape and action a down hits, passes moves to that shape,
 * schedules a long-press runnable and reports down, move, up and click to the listeners.
 */
package com.um.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Iterator;

public class ScrawImageView extends ImageViewTouchBase {
	protected ArrayList<RectCropShape> shapes = new ArrayList<RectCropShape>();
	protected RectCropShape selectedShape = null;
	protected int touchSlop = 5;
	/**
	 * Action code from the last hit test; 1 means nothing is being handled, and it is restored on
	 * up and cancel.
	 */
	protected int actionMode = 1;
	protected boolean moved;
	protected float lastX, lastY;
	protected boolean longPressed;
	protected boolean released;
	protected HighlightTouchListener highlightTouchListener;
	protected HighlightClickListener highlightClickListener;
	protected Runnable longPressRunnable;

	public ScrawImageView(Context context) {
		super(context);
		// Replaces the default of 5 with the platform's scaled touch slop.
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		longPressRunnable = new LongPressRunnable(this);
	}

	public ScrawImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		longPressRunnable = new LongPressRunnable(this);
	}

	protected void selectHighlight(HighlightView selectedRect) {
		if (!selectedRect.getLocked()) {
			selectedRect.setLocked(true);
		}
		this.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawn back to front so the shape at index 0 ends up on top.
		for (int i = shapes.size() - 1; i >= 0; i--) {
			RectCropShape rect = shapes.get(i);
			rect.draw(canvas);

		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Object current = getDrawable();
		if (current != null) {
			// Shapes are re-fitted to the current image matrix after every layout, but only while
			// a drawable is set.
			for (HighlightView shape : shapes) {
				shape.setMatrix(getImageMatrix());
				shape.updateRect();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Disabled, hidden or non-clickable views pass touches on, while with no shapes every
		// touch is consumed and ignored.
		if (!this.isEnabled() || !this.isShown() || !this.isClickable())
			return false;
		if (shapes.size() == 0)
			return true;
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			released = false;
			moved = false;
			RectCropShape rect = null;
			int direction = 1;
			// find the first shape hit by the touch point (1 means no hit)
			for (Iterator<RectCropShape> iterator = shapes.iterator(); iterator
					.hasNext();) {
				rect = iterator.next();
				// hitTest returns 1 for a miss, and the loop keeps the first shape that returns
				// anything else.
				direction = rect.hitTest(x, y);
				if (direction != 1)
					break;
			}

			if (direction != 1) {
				actionMode = direction;
				lastX = x;
				lastY = y;

				// A newly hit shape becomes the selection: the old one is unlocked, and the new
				// one is moved to the top and locked.
				if (!rect.equals(selectedShape)) {
					if (selectedShape != null)
						selectedShape.setLocked(false);
					selectedShape = rect;
					shapes.remove(rect);
					shapes.add(0, rect);
					selectHighlight(selectedShape);
				}
				if (this.highlightTouchListener != null) {
					this.highlightTouchListener.onTouchDown(event,
							selectedShape, direction, 0, null);
				}
				longPressed = false;
				// Removed on up or cancel, so it runs only if the finger stays down for the
				// long-press timeout.
				this.postDelayed(longPressRunnable,
						ViewConfiguration.getLongPressTimeout());
			} else if (selectedShape != null) {
				selectedShape.setLocked(false);
				selectedShape = null;
				invalidate();
			}

			break;

		case MotionEvent.ACTION_UP:
			released = true;

			if (this.highlightTouchListener != null) {
				this.highlightTouchListener.onTouchUp(event, selectedShape,
						0, 0, null);
			}
			// A click is reported only for a touch that neither moved past touch slop nor became a
			// long press; selectedShape may be null here.
			if (!moved && !longPressed && this.highlightClickListener != null) {
				this.highlightClickListener.onHighlightClick(selectedShape,
						actionMode, 0, null);
			}
			this.removeCallbacks(longPressRunnable);
			actionMode = 1;
			break;
		case MotionEvent.ACTION_CANCEL:
			released = true;
			this.removeCallbacks(longPressRunnable);
			actionMode = 1;
			break;
		case MotionEvent.ACTION_MOVE:
			// Repeated events at the same point are skipped, so lastX and lastY stay where they
			// were.
			if (x == lastX && y == lastY)
				break;
			// Mode 32 receives the offset since the last event, while mode 20 receives the
			// previous and current points and is the only mode that marks the touch as moved;
			// other modes leave the shape unchanged.
			if (actionMode == 32) {
				selectedShape.handleAction(actionMode, x - lastX, y - lastY, 0,
						0);
			} else if (actionMode == 20) {
				if (Math.abs(lastX - x) > touchSlop
						|| Math.abs(lastY - y) > touchSlop)
					moved = true;
				selectedShape.handleAction(actionMode, lastX, lastY, x, y);
			}
			lastX = x;
			lastY = y;
			if (this.highlightTouchListener != null) {
				this.highlightTouchListener.onTouchMove(event, selectedShape, 0,
						0, null);
			}
			break;
		}
		return true;
	}

	public void setOnHighlightViewClickEvent(
			HighlightClickListener highlightClickListener) {
		this.highlightClickListener = highlightClickListener;
	}

	public void setOnHighlightViewTouchEvent(HighlightTouchListener highlightTouchListener) {
		this.highlightTouchListener = highlightTouchListener;
	}
}
