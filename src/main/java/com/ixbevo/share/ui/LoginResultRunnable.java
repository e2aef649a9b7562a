/*
 * Finishes a login attempt: hides the loading indicator, toasts the outcome and, on success,
 * either returns RESULT_OK to the caller in choice mode or dispatches the app's pending target.
 */
package com.ixbevo.share.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.um.papa.PaPaApp;
import com.um.papa.R;

class LoginResultRunnable implements Runnable {

	private final Bundle bundle ;
	
	final LoginResultListener parent;
	
	LoginResultRunnable(LoginResultListener parent, Bundle bundle){
		this.parent = parent;
		this.bundle = bundle;
	}
	
	@Override
	public void run() {
		parent.activity.dismissLoading();
		
		String msg = bundle.getString("result_msg");
		
		// Success always shows the local success text; a failure shows result_msg, or the local
		// failure text when it is empty.
		msg = (bundle.getInt("result_code") == 0) ? parent.activity.getString(R.string.login_success) : TextUtils.isEmpty(msg) ? parent.activity.getString(R.string.login_failed) : msg;
		
		parent.activity.showToast(msg,false);
		
		if (bundle.getInt("result_code") == 0) {
			if(parent.activity.choiceMode){
				parent.activity.setResult(Activity.RESULT_OK);
				parent.activity.finish();
			} else {
				PaPaApp.getInstance().dispatchPendingTarget();
			}
		}
	}
}
