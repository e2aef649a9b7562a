/*
 * Click handler that closes the share-manager screen by finishing its activity.
 */
package com.ixbevo.share.ui;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final ShareMgrActivity activity;

	FinishClickListener(ShareMgrActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
