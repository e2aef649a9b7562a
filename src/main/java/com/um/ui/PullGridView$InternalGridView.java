package com.um.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.GridView;

public class PullGridView$InternalGridView extends GridView {
	final PullGridView owner;

	public PullGridView$InternalGridView(PullGridView pullGridView , Context context) {
		super(context);
		this.owner = pullGridView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If handleRefreshingScroll reports the event as handled, the grid's own scrolling and clicks
		// never see it.
		boolean result = owner.handleRefreshingScroll(ev);
		if (result) {
			return result;
		} else {
			return super.onTouchEvent(ev);
		}
	}
}
