package com.um.ui;

/**
 * Told the header offset of a PullDownViewTimeLine as it is pulled, refreshed or hidden.
 */
public interface PaddingChangeListener {
	void onPaddingChange(int left, int top, int right, int bottom);
}
