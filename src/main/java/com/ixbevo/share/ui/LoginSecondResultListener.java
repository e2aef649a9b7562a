/*
 * Posts a LoginSecondResultRunnable with the result bundle to LoginActivity's handler, so the
 * result is applied on that handler's thread.
 */
package com.ixbevo.share.ui;

import android.os.Bundle;

import com.um.papa.diary.ResultListener;

class LoginSecondResultListener implements ResultListener{

	final LoginActivity activity;
	
	LoginSecondResultListener(LoginActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onResult(int resultCode, Bundle result) {
		activity.handler.post(new LoginSecondResultRunnable(this,result));
		return false;
	}

}
