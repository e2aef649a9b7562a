/*
 * Re-enables verification code requests. It clears the requesting flag, enables the button and
 * lets the phone field take focus by touch again.
 */
package com.ixbevo.share.ui;

class RegisterPhoneEnableRunnable implements Runnable {
	RegisterPhoneEnableRunnable(RegisterPhoneActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.requestingCode = false;
		activity.getVerifycodeBtn.setEnabled(true);
		activity.phoneET.setFocusableInTouchMode(true);
	}

	final RegisterPhoneActivity activity;	
}
