/*
 * Shows or hides the activity's progress dialog in response to the activity's show and hide
 * message codes.
 */
package com.open.share;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {
	final AuthorizeActivity activity;

	ProgressHandler(AuthorizeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case AuthorizeActivity.MSG_SHOW_PROGRESS:
			// Showing is skipped when finish has cleared the dialog or when it is already visible.
			if (activity.progressDialog != null) {
				if (!activity.progressDialog.isShowing()) {
					activity.progressDialog.show();
				}
			}
			break;
		case AuthorizeActivity.MSG_HIDE_PROGRESS:
			activity.progressDialog.hide();
			break;
		}
		super.handleMessage(msg);
	}
}
