/*
 * Handles the reply to the new-password request on the phone screen: failures clear
 * passwordRequesting and the loading indicator with a toast, while code 0 moves on to
 * activity.resetPassword().
 */
package com.ixbevo.share.ui;

import android.text.TextUtils;

import com.um.a.callback.EmptyCallback;
import com.um.a.request.ResultHandler;
import com.um.net.ErrorInfo;
import com.um.papa.R;

class FindPsdPhoneResetCallback extends EmptyCallback{
	final FindPsdPhoneActivity activity;
	
	FindPsdPhoneResetCallback(FindPsdPhoneActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onRequestError(int errorCode, String errorMessage,
			ErrorInfo info, int taskId) {
		activity.passwordRequesting = false;
		
		activity.dismissLoading();
		
		activity.showToast(TextUtils.isEmpty(errorMessage) ? activity
				.getString(R.string.findpwd_failed) : errorMessage, false);
	}

	@Override
	public void onResult(ResultHandler result, int taskId) {
		String msg = result.getMessage(); 
		if (TextUtils.isEmpty(msg))
			msg = activity.getString((result.getCode() == 0) ? R.string.findpwd_success_logining
					: R.string.findpwd_failed);
		
		activity.showToast(msg,true);
		
		// On success passwordRequesting and the loading indicator are left unchanged here.
		if (result.getCode() == 0) {
			activity.resetPassword();
		} else {
			activity.passwordRequesting = false;
			activity.dismissLoading();
		}

	}

}
