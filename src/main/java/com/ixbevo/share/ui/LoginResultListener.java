/*
 * Forwards a login result bundle to LoginActivity's handler as a LoginResultRunnable, so the
 * screen is updated on that handler's thread.
 */
package com.ixbevo.share.ui;

import android.os.Bundle;

import com.um.papa.diary.ResultListener;

class LoginResultListener implements ResultListener{

	final LoginActivity activity;
	
	LoginResultListener(LoginActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onResult(int resultCode, Bundle result) {
		activity.handler.post(new LoginResultRunnable(this, result));
		return false;
	}

}
