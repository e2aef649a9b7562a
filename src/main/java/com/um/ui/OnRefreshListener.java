package com.um.ui;

/**
 * Callbacks of the pull views: the first load, a head pull (newer items) and a bottom pull or
 * footer tap (older items).
 */
public interface OnRefreshListener {
	/** Called once when the listener is set, to load the first page. */
	void onInitialLoad();

	/** Called when the head panel is pulled and released. */
	void onRefresh();

	/** Called when more items are wanted at the bottom. */
	void onLoadMore();
}
