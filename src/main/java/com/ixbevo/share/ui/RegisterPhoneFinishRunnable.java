/*
 * Clears the submitting flag and then closes the phone registration activity.
 */
package com.ixbevo.share.ui;

class RegisterPhoneFinishRunnable implements Runnable {
	RegisterPhoneFinishRunnable(RegisterPhoneActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.submitting = false;
		activity.finish();		
	}
	
	final RegisterPhoneActivity activity;
}
