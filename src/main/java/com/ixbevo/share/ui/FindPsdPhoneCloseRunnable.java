/*
 * Clears the phone screen's passwordRequesting flag, then closes the screen.
 */
package com.ixbevo.share.ui;

class FindPsdPhoneCloseRunnable implements Runnable {

	final FindPsdPhoneActivity activity;
	
	FindPsdPhoneCloseRunnable(FindPsdPhoneActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.passwordRequesting = false;
		activity.finish();

	}

}
