/*
 * Handles the reply to an email bind request from BindEmailActivity by showing a toast. On a
 * failed result or a request error it clears the activity's submitting flag. On success it saves
 * the email and posts the activity's timeout task after 3.5 seconds, so submitting stays set until
 * that task runs.
 */
package com.ixbevo.share.ui;

import android.text.TextUtils;

import com.um.a.callback.EmptyCallback;
import com.um.a.request.ResultHandler;
import com.um.net.ErrorInfo;
import com.um.papa.R;

class BindEmailBindCallback extends EmptyCallback {

	final BindEmailActivity activity;

	BindEmailBindCallback(BindEmailActivity a) {
		super();
		activity = a;
	}

	@Override
	public void onRequestError(int taskId, String message, ErrorInfo errInfo,
			int state) {
		activity.submitting = false;
		String toast = TextUtils.isEmpty(message) ? activity
				.getString(R.string.bindPhone_bindFailed) : message;
		activity.showToast(toast, false);
	}

	@Override
	public void onResult(ResultHandler handler, int state) {
		String toast = handler.getMessage();
		// A server message wins. Only when it is empty is the text chosen by the result code,
		// where 0 means success.
		if (TextUtils.isEmpty(toast)) {
			toast = handler.getCode() == 0 ? activity
					.getString(R.string.bindPhone_bindSuccess) : activity
					.getString(R.string.bindPhone_bindFailed);
		}
		activity.showToast(toast, true);
		if (handler.getCode() == 0){
			activity.saveEmail();
			activity.handler.postDelayed(activity.timeoutTask, 3500);
		}
		else{
			activity.submitting = false;
		}
	}

}
