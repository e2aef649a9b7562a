/*
 * Clears the change-password screen's submitting flag, then closes the screen.
 */
package com.ixbevo.share.ui;

class ModPwdCloseRunnable implements Runnable {

	final ModPwdActivity activity;
	
	ModPwdCloseRunnable(ModPwdActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.submitting = false;
		activity.finish();

	}

}
