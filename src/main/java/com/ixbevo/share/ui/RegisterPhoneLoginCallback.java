/*
 * Callback for the phone registration request. A request error clears submitting, hides loading
 * and toasts the error or a fallback. A result toasts the server message, then either starts an
 * automatic login or ends the submission.
 */
package com.ixbevo.share.ui;

import android.text.TextUtils;

import com.um.a.callback.EmptyCallback;
import com.um.a.request.ResultHandler;
import com.um.net.ErrorInfo;
import com.um.papa.PaPaApp;
import com.um.papa.R;
import com.um.papa.diary.RequestQueue;
import com.um.papa.net.weibo.LoginRequest;

class RegisterPhoneLoginCallback extends EmptyCallback {
	RegisterPhoneLoginCallback(RegisterPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestError(
		int status, String errorMsg, ErrorInfo error, int requestId) {
		// A request error ends the flow here, and nothing is retried.
		activity.submitting = false;
		
		activity.dismissLoading();
		activity.showToast( 
			TextUtils.isEmpty(errorMsg) ? 
				activity.getString(R.string.register_phone_failed) : errorMsg, 
			false );
	}

	@Override
	public void onResult(
		ResultHandler code, int requestId) {
        String message = code.getMessage();
        // An empty server message falls back to the logging-in text for code 0 and to the failure
        // text for any other code. The toast is shown either way.
        if ( TextUtils.isEmpty(message) )
            message = activity.getString(
                    ( 0 == code.getCode() ) ?
                            R.string.register_phone_success_logining : R.string.register_phone_failed );
        activity.showToast(message, true);

        // On code 0 it logs in at once with the activity's phone number and the password. Loading
        // stays up until that login answers, and other codes end submitting here.
        if ( 0 == code.getCode() ) {
            LoginRequest request = new LoginRequest(
                    activity.phoneNumber, activity.password, true, true, PaPaApp.loginRequestId,
                    new RegisterPhoneAutoLoginListener(this));
            RequestQueue.getInstance().enqueue(request);
        }
        else {
            activity.submitting = false;
            activity.dismissLoading();
        }
	}

	final RegisterPhoneActivity activity;
}
