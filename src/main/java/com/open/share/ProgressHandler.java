package com.open.share;

import android.os.Handler;
import android.os.Message;

/**
 * Codes 1 and 2 must equal AuthorizeActivity's MSG_SHOW_PROGRESS and MSG_HIDE_PROGRESS.
 */
class ProgressHandler extends Handler {
	final AuthorizeActivity activity;

	ProgressHandler(AuthorizeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Shows the dialog only when it exists and is hidden, so it is never shown twice.
			if (activity.progressDialog != null) {
				if (!activity.progressDialog.isShowing()) {
					activity.progressDialog.show();
				}
			}
			break;
		case 2:
			activity.progressDialog.hide();
			break;
		}
		super.handleMessage(msg);
	}
}
