/*
 * Handles the reply to the verification-code request on the phone recovery screen, toasting the
 * outcome and clearing phoneRequesting only on failure.
 */
package com.ixbevo.share.ui;

import android.text.TextUtils;

import com.um.a.callback.EmptyCallback;
import com.um.a.request.ResultHandler;
import com.um.net.ErrorInfo;
import com.um.papa.R;

class FindPsdPhoneCodeCallback extends EmptyCallback{
	final FindPsdPhoneActivity activity;
	
	FindPsdPhoneCodeCallback(FindPsdPhoneActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onRequestError(int errorCode, String errorMessage, ErrorInfo info, int taskId) {
		activity.phoneRequesting = false;
		// An empty error message falls back to the local get-code failure text.
		activity.showToast(TextUtils.isEmpty(errorMessage) ? activity
				.getString(R.string.register_phone_Getverifycode_failed)
				: errorMessage, false);
	}

	@Override
	public void onResult(ResultHandler result, int taskId) {
		String msg = result.getMessage();
		if (TextUtils.isEmpty(msg))
			msg = activity.getString((result.getCode() == 0) ? R.string.register_phone_Getverifycode_success
					: R.string.register_phone_Getverifycode_failed);
		
		activity.showToast(msg,true);
		
		// On code 0 the button and phone field are locked, phoneRequesting stays true, and
		// activity.countdownTask runs 30000 ms (30 seconds) later.
		if (result.getCode() == 0) {
			activity.verifyCodeButton.setEnabled(false);
			activity.phoneEdit.setFocusable(false);
			activity.handler.postDelayed(activity.countdownTask, 30000);
		} else {
			activity.phoneRequesting = false;
		}

	}

}
