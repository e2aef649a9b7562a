package com.um.ui;

/**
 * Steps a ViewFlow's snap animation about once a frame until it ends.
 */
class ViewFlowSnapRunnable implements Runnable {
	final ViewFlow owner;

	ViewFlowSnapRunnable(ViewFlow owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.stepScroll()) {
			owner.postDelayed(this, 16);
		}
	}
}
