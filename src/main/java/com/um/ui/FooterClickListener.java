package com.um.ui;

import android.view.View;

import com.um.papa.R;

/**
 * A tap on the PullDownView footer asks the listener for more items, once until the list resets.
 */
class FooterClickListener implements View.OnClickListener {
	final PullDownView owner;

	FooterClickListener(PullDownView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.pending || owner.refreshListener == null) {
			return;
		}
		owner.pending = true;
		owner.state = PullDownView.LOADING;
		owner.moreProgress.setVisibility(View.VISIBLE);
		owner.moreLabel.setText(R.string.ui_pulldown_loading);
		owner.refreshListener.onLoadMore();
	}
}
