/*
 * Shows the automatic login outcome after phone registration, on the activity's handler. Code 0
 * hides loading, toasts success and dispatches the app's pending target. Other codes toast the
 * returned message or a generic login failure.
 */
package com.ixbevo.share.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.papa.PaPaApp;
import com.um.papa.R;

class RegisterPhoneLoginResultRunnable implements Runnable {
	RegisterPhoneLoginResultRunnable(
		RegisterPhoneAutoLoginListener owner, Bundle bundle) {
		this.owner = owner;
		this.bundle = bundle;
	}
	
	@Override
	public void run() {
		// A missing result_code reads as 0 and so counts as success.
		if ( 0 == bundle.getInt("result_code") ) {
			owner.owner.activity.dismissLoading();
			owner.owner.activity.showToast(
                owner.owner.activity.getString(R.string.login_success),
                true);
			PaPaApp.getInstance().dispatchPendingTarget();
		}
		else {
			owner.owner.activity.dismissLoading();
			owner.owner.activity.showToast(
				!TextUtils.isEmpty( bundle.getString("result_msg") ) ? 
					bundle.getString("result_msg") 
						: owner.owner.activity.getString(R.string.login_failed),
				false 
			);
		}
	}

	final RegisterPhoneAutoLoginListener owner;
	private final Bundle bundle;
}
