/*
 * Receives the auto-login result after phone registration. It clears the activity's submitting
 * flag and posts the result bundle to the activity's handler, where a runnable shows the outcome.
 */
package com.ixbevo.share.ui;

import android.os.Bundle;

import com.um.papa.diary.ResultListener;

class RegisterPhoneAutoLoginListener implements ResultListener {
	RegisterPhoneAutoLoginListener(RegisterPhoneLoginCallback owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onResult(int resultCode, Bundle bundle) {
		owner.activity.submitting = false;
		
		owner.activity.submitting = false;
		owner.activity.handler.post(
			new RegisterPhoneLoginResultRunnable(this, bundle));
		return false;
	}

	final RegisterPhoneLoginCallback owner;
}
