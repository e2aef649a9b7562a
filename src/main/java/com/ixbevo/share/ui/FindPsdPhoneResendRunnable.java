/*
 * Clears phoneRequesting, re-enables the verify-code button and makes the phone field
 * touch-focusable again, allowing another code request.
 */
package com.ixbevo.share.ui;

class FindPsdPhoneResendRunnable implements Runnable {

	final FindPsdPhoneActivity activity;
	
	FindPsdPhoneResendRunnable(FindPsdPhoneActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.phoneRequesting = false;
		activity.verifyCodeButton.setEnabled(true);
		activity.phoneEdit.setFocusableInTouchMode(true);

	}

}
