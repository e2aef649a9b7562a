/*
 * A clickable view that draws a centered drawable and reports press, release and click to a
 * FlashButtonListener. Press is reported at once from drawableStateChanged, while release is
 * posted to run later on the view's message queue. A background set through setBackgroundDrawable
 * or setBackgroundResource is kept as pressedDrawable and, once set, is drawn instead of the
 * normal drawable.
 */
package com.um.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class FlashButton extends View {
	/**
	 * Last press state seen, so the listener hears only changes.
	 */
	private boolean pressed;
	private Drawable normalDrawable = null;
	// No initializer: View's constructor may already have set it from a background attribute.
	private Drawable pressedDrawable;
	
	private FlashButtonListener listener;
	public FlashButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}


	public FlashButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setClickable(true);		
	}


	public FlashButton(Context context) {
		super(context);
		setClickable(true);
	}

	private int measureHeight(final int measureSpec) {
		// 50 px is used when there is no exact size and no normal drawable.
		int height = 50;
		final int specMode = MeasureSpec.getMode(measureSpec);
		final int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			height = specSize;
		} else {
			if (normalDrawable != null                ) {
				// Drawable height plus vertical padding, capped by an AT_MOST limit.
				height =  normalDrawable.getIntrinsicHeight() + getPaddingTop() + getPaddingBottom();
			}

			if (specMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, specSize);
			}
		}
		return height;
	}
	
	void notifyPressed(boolean isPressed) {
		if (listener != null) {
			listener.onFlashButtonToggle(this, isPressed);
		}
	}

	private int measureWidth(final int measureSpec) {
		int width = 50;
		final int specMode = MeasureSpec.getMode(measureSpec);
		final int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			width = specSize;
		} else {
			if (normalDrawable != null ) {
				width = normalDrawable.getIntrinsicWidth() + getPaddingLeft() + getPaddingRight();
			}
				
			if (specMode == MeasureSpec.AT_MOST) {
				width = Math.min(width, specSize);			
			}
		}

		return width;
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		
		boolean p = isPressed();

		if (p != pressed) {
			// Release is posted and runs later from the message queue, while press is notified
			// directly.
			if (!p)
				post(new PressedStateRunnable(this, p));
			else
				notifyPressed(p);

			pressed = p;		

			// Only a stateful normal drawable is given the new state.
			if (normalDrawable != null && normalDrawable.isStateful()) {
				normalDrawable.setState(getDrawableState());
				invalidate();
			}
		}

	}

	@Override
	public void onDraw(Canvas canvas) {
		// Once a background is set it is drawn in every state and the normal drawable is not
		// drawn.
		if (pressedDrawable != null) {
			pressedDrawable.draw(canvas);
		}else if (normalDrawable != null) {
			normalDrawable.draw(canvas);
		}
	}


	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (normalDrawable != null ) {
			int width = normalDrawable.getIntrinsicWidth();
			int height = normalDrawable.getIntrinsicHeight();

			// Centers the drawable in the padded area: a 100 px wide view with padding 10 on each
			// side and a 40 px drawable gives x = 40 and horizontal bounds 30 to 70.
			int x = (right - left -getPaddingLeft() - getPaddingRight()) / 2;
			int y = (bottom - top -getPaddingBottom() - getPaddingTop()) / 2;

			normalDrawable.setBounds(x - (width / 2)+getPaddingLeft(), y - (height / 2)+getPaddingTop(), x + (width / 2)+getPaddingLeft(), y + (height / 2)+getPaddingTop());
			
			// The background shares the normal drawable's bounds; without a normal drawable its
			// bounds are not set here.
			if (pressedDrawable != null ) {
				pressedDrawable.setBounds(normalDrawable.getBounds());
			}
		}		
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);
		
		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Disabled, non-clickable or hidden buttons ignore touches and report them unhandled.
		return  isEnabled() && isClickable()&& isShown() ?super.onTouchEvent(event):false;
	}

	@Override
	public boolean performClick() {
		// The listener runs after the standard click handling, whatever that returned.
		boolean b = super.performClick();
	
		if (listener != null) {
			listener.onFlashButtonClick(this);
		}
		
		return b;
	}


	@Override
	public void setBackgroundDrawable(Drawable background) {
		// null is ignored, so the background cannot be cleared this way.
		if (background != null) {
			background.setCallback(this);
			pressedDrawable = background;
			// Its bounds are set in onLayout.
			requestLayout();
			invalidate();
		}
	}


	@Override
	public void setBackgroundResource(int resid) {
		setBackgroundDrawable(getResources().getDrawable(resid));
	}
	

	public void setDrawable(Drawable drawable) {
		
		if (drawable != null ) {
			// The callback lets the drawable ask this view to redraw.
			drawable.setCallback(this);
		}
		
		normalDrawable = drawable;
		
		requestLayout();
		invalidate();
	}
	
	
	public void setOnFlashButtonListener(FlashButtonListener listener) {
		this.listener = listener;
	}

	
	
}
