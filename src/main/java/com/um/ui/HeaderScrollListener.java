package com.um.ui;

import android.widget.AbsListView;

/**
 * Keeps PullDownView's first visible position, which decides whether a pull may start.
 */
class HeaderScrollListener implements AbsListView.OnScrollListener {
	final PullDownView owner;

	HeaderScrollListener(PullDownView owner) {
		this.owner = owner;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		owner.firstItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
