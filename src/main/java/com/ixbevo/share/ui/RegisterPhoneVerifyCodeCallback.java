/*
 * Callback for the verification code request. Code 0 toasts, locks the get-code button and the
 * phone field, and schedules the activity's resend task after 30 seconds. Code 1 shows the raw
 * server message in a dialog where an http link is clickable. Other codes and request errors toast
 * and clear requestingCode.
 */
package com.ixbevo.share.ui;

import android.text.TextUtils;

import com.um.a.callback.EmptyCallback;
import com.um.a.request.ResultHandler;
import com.um.net.ErrorInfo;
import com.um.papa.R;

class RegisterPhoneVerifyCodeCallback extends EmptyCallback {
	RegisterPhoneVerifyCodeCallback(RegisterPhoneActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onRequestError(
		int status, String errorMsg, ErrorInfo error, int requestId ) {
		activity.requestingCode = false;
		activity.showToast( 
			TextUtils.isEmpty(errorMsg) ? 
				activity.getString(R.string.register_phone_Getverifycode_failed) : 
				errorMsg, 
			false);
	}

	@Override
	public void onResult(ResultHandler code, int requestId) {
		String message = code.getMessage();
		
		if ( TextUtils.isEmpty(message) )
			message = activity.getString(
				code.getCode() == 0 ? 
					R.string.register_phone_Getverifycode_success : 
					R.string.register_phone_Getverifycode_failed );
		if ( code.getCode() == 0 ) {
            activity.showToast( message, true );
			activity.getVerifycodeBtn.setEnabled(false);
			activity.phoneET.setFocusable(false);

			// Unlike the other paths, this one does not clear requestingCode.
			activity.handler.postDelayed( activity.resendTask, 30000 );
		} 
        else if (code.getCode() == 1) {
            // The dialog takes the server message itself, not the fallback, since the link is read
            // from that text.
            new LinkMessageDialog(activity, code.getMessage()).show();
            activity.requestingCode = false;
        }
        else{
            activity.showToast(message, true);
            activity.requestingCode = false;
        }	
	}
	
	final RegisterPhoneActivity activity;
}
