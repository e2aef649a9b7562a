/*
 * Handles the reply to an email unbind request using the unbind strings, with a non-empty server
 * message taking priority over them. Every result clears submitting at once, and so does a request
 * error. On code 0 it also calls saveEmail and posts the activity's timeout task after 3 seconds.
 */
package com.ixbevo.share.ui;

import android.text.TextUtils;

import com.um.a.callback.EmptyCallback;
import com.um.a.request.ResultHandler;
import com.um.net.ErrorInfo;
import com.um.papa.R;

class BindEmailUnbindCallback extends EmptyCallback {

	final BindEmailActivity activity;

	BindEmailUnbindCallback(BindEmailActivity a) {
		super();
		activity = a;
	}

	@Override
	public void onRequestError(int taskId, String message, ErrorInfo errInfo,
			int state) {
		activity.submitting = false;
		String toast = TextUtils.isEmpty(message) ? activity
				.getString(R.string.bindPhone_unbindFailed) : message;
		activity.showToast(toast, false);
	}

	@Override
	public void onResult(ResultHandler handler, int state) {
		activity.submitting = false;
		String toast = handler.getMessage();
		if (TextUtils.isEmpty(toast)) {
			toast = handler.getCode() == 0 ? activity
					.getString(R.string.bindPhone_unbindSuccess) : activity.getString(R.string.bindPhone_unbindFailed);
		}
		activity.showToast(toast, true);
		// Code 0 is success; here the timeout task runs after 3 seconds, not the 3.5 used after
		// binding.
		if (handler.getCode() == 0){
			activity.saveEmail();
			activity.handler.postDelayed(activity.timeoutTask, 3000);
		}
		else{
			activity.submitting = false;
		}
	}

}
