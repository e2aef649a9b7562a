package com.ixbevo.share.ui;

class RegisterPhoneEnableRunnable implements Runnable {
	RegisterPhoneEnableRunnable(RegisterPhoneActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.requestingCode = false;
		activity.verifyCodeButton.setEnabled(true);
		activity.phoneField.setFocusableInTouchMode(true);
	}

	final RegisterPhoneActivity activity;	
}
