package com.um.ui;

import android.widget.AbsListView;

/**
 * Keeps PullDownViewTimeLine's first visible position, which decides whether a pull may start.
 */
class ListScrollListener implements AbsListView.OnScrollListener {
	final PullDownViewTimeLine owner;

	ListScrollListener(PullDownViewTimeLine owner) {
		this.owner = owner;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		owner.firstVisible = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
