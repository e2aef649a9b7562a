/*
 * Clears submittingPhone and lets the user press the code button and type in the phone field
 * again.
 */
package com.ixbevo.share.ui;

class BindPhoneEnableTask implements Runnable {
	
	final BindPhoneActivity activity;
	
	BindPhoneEnableTask(BindPhoneActivity a){
		activity = a;
	}
	
	@Override
	public void run(){
		activity.submittingPhone = false;
		activity.verifyCodeButton.setEnabled(true);
		activity.phoneEdit.setFocusableInTouchMode(true);
	}

}
