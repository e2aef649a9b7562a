/*
 * Shows a fixed image that spins continuously while this view is visible and stops spinning when
 * it is hidden.
 */
package com.um.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.um.papa.R;

public class CircleProgressBar extends ImageView {
	private RotateAnimation spinAnimation;
	
	public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initAnimation();
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initAnimation();
		
	}

	public CircleProgressBar(Context context) {
		super(context);
		
		initAnimation();
	
	}
	
	private void initAnimation() {
		setImageResource(R.drawable.progress_circle_flower);
        // One full turn about the view's center each second, repeating forever at constant speed.
        spinAnimation = new RotateAnimation(0,359,RotateAnimation.RELATIVE_TO_SELF, 0.5F,RotateAnimation.RELATIVE_TO_SELF, 0.5F);
        spinAnimation.setDuration(1000);
        spinAnimation.setRepeatCount(RotateAnimation.INFINITE);
        spinAnimation.setInterpolator(new LinearInterpolator());
	}
	/**
	 * Runs for visibility changes of this view or its ancestors, but decides only by this view's
	 * own visibility.
	 */
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);

		if (getVisibility()==View.VISIBLE){
			startAnimation(spinAnimation);
		}else
		{
			clearAnimation();
		}
	}

	@Override
	public void setVisibility(int visibility) {
		// Acts only on a real change, so setting the same visibility again does not restart the
		// spin.
		if (getVisibility()!=visibility){
			super.setVisibility(visibility);
			if (visibility==GONE||visibility==INVISIBLE)
				clearAnimation();
			else startAnimation(spinAnimation);
		}
	}
	

}
