/*
 * Finishes the owning DialogActivity on any click of the view it is attached to.
 */
package com.ixbevo.share.ui;

import android.view.View;

class DialogCloseListener implements View.OnClickListener {

	final DialogActivity activity;

	DialogCloseListener(DialogActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
