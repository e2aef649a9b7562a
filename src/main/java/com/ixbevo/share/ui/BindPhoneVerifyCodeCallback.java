/*
 * Handles the reply to a verification code request in BindPhoneActivity, with one extra result
 * case. Code 0 disables the code button, locks the phone field, posts sendCodeTimeout after 30
 * seconds and shows a toast. Code 26 clears submittingPhone and opens a dialog with the server
 * message. Other codes clear the flag and show a toast.
 */
package com.ixbevo.share.ui;

import android.text.TextUtils;

import com.um.a.callback.EmptyCallback;
import com.um.a.request.ResultHandler;
import com.um.net.ErrorInfo;
import com.um.papa.R;

class BindPhoneVerifyCodeCallback extends EmptyCallback {
      
	final BindPhoneActivity activity;

	BindPhoneVerifyCodeCallback(BindPhoneActivity a){
		super();
		activity = a;
	}
	

	@Override
	public void onRequestError(int taskId, String message, ErrorInfo errInfo, int state) {
		activity.submittingPhone = false;
		String toast = TextUtils.isEmpty(message)?activity.getString(R.string.register_phone_Getverifycode_failed):message;
		activity.showToast(toast,false);	
	}

	@Override
	public void onResult(ResultHandler handler, int state) {
		String toast = handler.getMessage();
		if(TextUtils.isEmpty(toast)){
			toast = handler.getCode() == 0? activity.getString(R.string.register_phone_Getverifycode_success):activity.getString(R.string.register_phone_Getverifycode_failed);
		}
		if(handler.getCode() == 0){
			activity.verifyCodeButton.setEnabled(false);
			activity.phoneEdit.setFocusable(false);
        	 activity.handler.postDelayed(activity.sendCodeTimeout, 30000);
        	 activity.showToast(toast,true);
		}else if(handler.getCode() == 26){
			// code 26: the server message is shown in a dialog instead of a toast
			activity.submittingPhone = false;
			// Takes the raw server message, so an empty message gets no fallback text here.
			LinkMessageDialog showDialog = new LinkMessageDialog(activity,handler.getMessage());
       	    showDialog.show();
		}
		else{
			activity.submittingPhone = false;
		   activity.showToast(toast,true);
		}	
	}

}
