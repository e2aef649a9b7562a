/*
 * Callback for the email registration request. It toasts the server message or a fallback string.
 * On code 0 it queues a login with the same account and password; errors and other codes end the
 * submission and hide the loading view.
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

class RegisterEmailLoginCallback extends EmptyCallback {
	RegisterEmailLoginCallback(
		RegisterEmailActivity activity, String account, String password ) {
		this.activity = activity;
		this.account = account;
		this.password = password;
	}
	
	@Override
	public void onRequestError(
		int status, String errorMsg, ErrorInfo error, int requestId) {
		// submitting is cleared on every path that ends without a queued login.
		activity.submitting = false;
		
		activity.dismissLoading();
		activity.showToast( 
			TextUtils.isEmpty(errorMsg) ? 
				activity.getString(R.string.register_phone_failed) : errorMsg, 
			false );
	}

	@Override
	public void onResult(
		ResultHandler handler, int requestId) {
		String message = handler.getMessage();
		if ( TextUtils.isEmpty(message) )
			message = activity.getString( 
				( 0 == handler.getCode() ) ?
					R.string.register_phone_success_logining : R.string.register_phone_failed );
		activity.showToast(message, true);
		
		// On success the loading view stays up until the queued login answers through the
		// auto-login listener.
		if ( 0 == handler.getCode() ) {
			LoginRequest request = new LoginRequest(
				account, password, true, true, PaPaApp.loginRequestId,
                new RegisterEmailAutoLoginListener(this));
			RequestQueue.getInstance().enqueue(request);
		}
		else {
			activity.submitting = false;
			activity.dismissLoading();
		}
	}

	final RegisterEmailActivity activity;
	private final String account;
	private final String password;
}
