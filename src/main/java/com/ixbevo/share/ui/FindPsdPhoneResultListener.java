/*
 * Receives a result bundle for the phone recovery screen, clears passwordRequesting and posts a
 * FindPsdPhoneResultRunnable with the bundle to the screen's handler.
 */
package com.ixbevo.share.ui;

import android.os.Bundle;

import com.um.papa.diary.ResultListener;

class FindPsdPhoneResultListener implements ResultListener{

	final FindPsdPhoneActivity activity;
	
	FindPsdPhoneResultListener(FindPsdPhoneActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onResult(int resultCode, Bundle result) {
		activity.passwordRequesting = false;
		activity.passwordRequesting = false;
		activity.handler.post(new FindPsdPhoneResultRunnable(this,result));
		return false;
	}

}
