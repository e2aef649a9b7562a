package com.um.ui;

/**
 * Long-press task of a ScrawImageView inflated from XML; the same check as LongPressRunnable.
 */
class LongPressRunnableAlt implements Runnable {
	final ScrawImageView view;

	LongPressRunnableAlt(ScrawImageView view) {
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
