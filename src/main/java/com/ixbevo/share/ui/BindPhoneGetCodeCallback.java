/*
 * Handles the reply to a request for a verification code. On code 0 it disables the code button,
 * locks the phone field and posts sendCodeTimeout after 30 seconds, leaving submittingPhone set
 * meanwhile. On any other code or a request error the flag is cleared at once so the user can
 * retry.
 */
package com.ixbevo.share.ui;

import android.text.TextUtils;

import com.um.a.callback.EmptyCallback;
import com.um.a.request.ResultHandler;
import com.um.net.ErrorInfo;
import com.um.papa.R;

class BindPhoneGetCodeCallback extends EmptyCallback {

	final BindPhoneActivity activity;

	BindPhoneGetCodeCallback(BindPhoneActivity a) {
		super();
		activity = a;
	}

	@Override
	public void onRequestError(int taskId, String message, ErrorInfo errInfo,
			int state) {
		activity.submittingPhone = false;
		String toast = TextUtils.isEmpty(message) ? activity
				.getString(R.string.register_phone_Getverifycode_failed) : message;
		activity.showToast(toast, false);
	}

	@Override
	public void onResult(ResultHandler handler, int state) {
		String toast = handler.getMessage();
		// An empty server message is replaced by the local success or failure text, chosen by the
		// code.
		if (TextUtils.isEmpty(toast)) {
			toast = handler.getCode() == 0 ? activity
					.getString(R.string.register_phone_Getverifycode_success) : activity
					.getString(R.string.register_phone_Getverifycode_failed);
		}
		activity.showToast(toast, true);
		if (handler.getCode() == 0){
			activity.verifyCodeButton.setEnabled(false);
			activity.phoneEdit.setFocusable(false);
        	 activity.handler.postDelayed(activity.sendCodeTimeout, 30000);
		}
		else{
			activity.submittingPhone = false;
		}
	}

}
