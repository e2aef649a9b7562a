package com.um.ui;

/**
 * Long-press task of ScrawImageView: reports the press while the touch is still down and has not
 * moved, and marks it as a long press.
 */
class LongPressRunnable implements Runnable {
	final ScrawImageView view;

	LongPressRunnable(ScrawImageView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (!view.released && !view.moved) {
			if (view.highlightClickListener != null) {
				view.highlightClickListener.onLongPress(view.selectedShape, view.actionMode, 0, null);
			}
			view.longPressed = true;
		}
	}
}
