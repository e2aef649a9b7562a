package com.um.ui;

/**
 * Told the new and old size of a ResizeLayout.
 */
public interface ResizeListener {
	void onSizeChanged(int w, int h, int oldw, int oldh);
}
