/*
 * Handles the reply to the recovery-email request for FindPsdEmailActivity, toasting the outcome
 * and clearing submitting and the loading indicator only on failure.
 */
package com.ixbevo.share.ui;

import android.text.TextUtils;

import com.um.a.callback.EmptyCallback;
import com.um.a.request.ResultHandler;
import com.um.net.ErrorInfo;
import com.um.papa.R;

class FindPsdEmailCallback extends EmptyCallback{
	final FindPsdEmailActivity activity;
	
	FindPsdEmailCallback(FindPsdEmailActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onRequestError(int errorCode, String errorMessage,
			ErrorInfo info, int taskId) {
		activity.dismissLoading();
		
		activity.submitting = false;
		// Falls back to the local failure text when no message is given.
		activity.showToast(TextUtils.isEmpty(errorMessage) ? activity.getString(R.string.findpwd_mail_sumbitFailed) : errorMessage, false);
	}

	@Override
	public void onResult(ResultHandler result, int taskId) {
		String msg = result.getMessage();
		// A non-empty server message always wins; only when it is empty does code 0 pick the
		// success text.
		if (TextUtils.isEmpty(msg))
			msg = activity.getString((result.getCode() == 0) ? R.string.findpwd_mail_send2Mail_success
					: R.string.findpwd_mail_sumbitFailed);
		
		activity.showToast(msg,true);
		
		if (result.getCode() == 0) {
			// On success loading and submitting stay as they are, and activity.timeoutTask runs
			// 3000 ms later.
			activity.handler.postDelayed(activity.timeoutTask, 3000);
		} else {
			activity.dismissLoading();
			activity.submitting = false;
		}
	}

}
