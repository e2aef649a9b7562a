package com.um.ui;

import android.view.View;

import com.um.papa.R;

/**
 * Set on the PullDownViewTimeLine footer: a tap asks the listener for more items unless a load or
 * refresh is running.
 */
class HeaderClickListener implements View.OnClickListener {
	final PullDownViewTimeLine owner;

	HeaderClickListener(PullDownViewTimeLine owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.state == PullDownViewTimeLine.LOADING || owner.state == PullDownViewTimeLine.REFRESHING || owner.refreshListener == null) {
			return;
		}
		owner.state = PullDownViewTimeLine.LOADING;
		owner.moreProgress.setVisibility(View.VISIBLE);
		owner.moreLabel.setText(R.string.ui_pulldown_loading);
		owner.refreshListener.onLoadMore();
	}
}
