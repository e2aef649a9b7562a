package com.um.ui;

import android.os.AsyncTask;
import android.view.animation.AnimationUtils;

/**
 * Fades a CircleFlowIndicator out once slideDuration ms pass without a reset().
 */
class AutoFlowTask extends AsyncTask<Void, Void, Void> {
	final CircleFlowIndicator view;
	/** True from creation until the fade has started. */
	volatile boolean running = true;
	private volatile boolean restart = false;

	AutoFlowTask(CircleFlowIndicator view) {
		this.view = view;
	}

	/**
	 * Starts the wait over.
	 */
	void reset() {
		restart = true;
	}

	@Override
	protected Void doInBackground(Void... params) {
		do {
			restart = false;
			try {
				Thread.sleep(view.slideDuration);
			} catch (InterruptedException e) {
				break;
			}
		} while (restart);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		view.animation = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_out);
		view.animation.setAnimationListener(view.animationListener);
		view.startAnimation(view.animation);
		running = false;
	}
}
