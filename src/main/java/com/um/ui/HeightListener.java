package com.um.ui;

/**
 * Told the current pull offset of a PullListView, in pixels.
 */
public interface HeightListener {
	void onHeightChanged(int height);
}
