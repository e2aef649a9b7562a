/*
 * Runs on the activity's handler with the login result bundle. Code 0 hides loading, shows a
 * success toast with the current account's login name and dispatches the app's pending target. Any
 * other code toasts the returned message, or a generic login failure if that is empty.
 */
package com.ixbevo.share.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.papa.PaPaApp;
import com.um.papa.R;

class RegisterEmailLoginResultRunnable implements Runnable {
	RegisterEmailLoginResultRunnable(
		RegisterEmailAutoLoginListener owner, Bundle bundle) {
		this.owner = owner;
		this.bundle = bundle;
	}
	
	@Override
	public void run() {
		// A bundle without result_code reads 0, the getInt default, so it counts as success.
		if ( 0 == bundle.getInt("result_code") ) {
			owner.owner.activity.dismissLoading();
			owner.owner.activity.showToast( 
				String.format(
                owner.owner.activity.getString(R.string.register_success_tips),
				PaPaApp.getInstance().getCurrentAccount().getLoginName()), true);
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

	final RegisterEmailAutoLoginListener owner;
	private final Bundle bundle;
}
