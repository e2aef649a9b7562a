package com.um.ui;

import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Scrolls an AbsPullView from one vertical offset to another over 250 ms, decelerating, re-posting
 * itself on the handler until it arrives or is stopped.
 */
class ScrollTask implements Runnable {
	static final int DURATION = 250;

	final AbsPullView owner;
	private final Handler handler;
	private final int fromY;
	private final int toY;
	private final Interpolator interpolator = new DecelerateInterpolator();
	private long startTime = -1;
	private boolean stopped = false;

	ScrollTask(AbsPullView owner, Handler handler, int fromY, int toY) {
		this.owner = owner;
		this.handler = handler;
		this.fromY = fromY;
		this.toY = toY;
	}

	@Override
	public void run() {
		if (stopped) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (startTime == -1) {
			startTime = now;
		}
		float fraction = Math.min(1f, (now - startTime) / (float) DURATION);
		int y = fromY + Math.round((toY - fromY) * interpolator.getInterpolation(fraction));
		owner.scrollTo(0, y);
		if (y != toY) {
			handler.postDelayed(this, 16);
		}
	}

	/**
	 * Stops the animation where it is.
	 */
	void stop() {
		stopped = true;
		handler.removeCallbacks(this);
	}
}
