/*
 * Reports a login result on the phone recovery screen: result_code 0 toasts success and dispatches
 * the app's pending target, anything else toasts result_msg or a local failure text.
 */
package com.ixbevo.share.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.papa.PaPaApp;
import com.um.papa.R;

class FindPsdPhoneResultRunnable implements Runnable{
	final FindPsdPhoneResultListener parent;
	private final Bundle bundle;
	
	FindPsdPhoneResultRunnable(FindPsdPhoneResultListener listener, Bundle bundle){
		this.parent = listener;
		this.bundle = bundle;
	}
	
	@Override
	public void run() {
		// Bundle.getInt returns 0 for a missing key, so an absent result_code counts as success.
		if (bundle.getInt("result_code") == 0) {
			parent.activity.dismissLoading();
			
			parent.activity.showToast(parent.activity.getString(R.string.login_success),true);
			
			PaPaApp.getInstance().dispatchPendingTarget();
		} else {
			parent.activity.dismissLoading();
			parent.activity.showToast((!TextUtils.isEmpty(bundle.getString("result_msg"))) ? bundle
					.getString("result_msg") : parent.activity.getString(R.string.login_failed),false);
		}
	
	}

}
