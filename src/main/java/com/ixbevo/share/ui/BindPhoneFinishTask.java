/*
 * Posted after a successful phone bind or unbind; clears submittingCode and closes
 * BindPhoneActivity.
 */
package com.ixbevo.share.ui;

class BindPhoneFinishTask implements Runnable {
	
	final BindPhoneActivity activity;
	
	BindPhoneFinishTask(BindPhoneActivity a){
		activity = a;
	}
	
	@Override
	public void run(){
		activity.submittingCode = false;
		activity.finish();
	}

}
