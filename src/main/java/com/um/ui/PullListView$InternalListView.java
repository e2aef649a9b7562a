package com.um.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ListView;

public class PullListView$InternalListView extends ListView {
	final PullListView owner;

	public PullListView$InternalListView(PullListView pullListView, Context context) {
		super(context);
		this.owner = pullListView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If handleRefreshingScroll reports the event as handled, the list's own scrolling and item clicks
		// never see it.
		boolean result = owner.handleRefreshingScroll(ev);
		if (result) {
			return result;
		} else {
			return super.onTouchEvent(ev);
		}
	}
}
