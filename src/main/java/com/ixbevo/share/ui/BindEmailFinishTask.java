/*
 * Posted after a successful email bind or unbind; clears the submitting flag and closes
 * BindEmailActivity.
 */
package com.ixbevo.share.ui;

class BindEmailFinishTask implements Runnable {
	
	final BindEmailActivity activity;
	
	BindEmailFinishTask(BindEmailActivity a){
		activity = a;
	}
	
	@Override
	public void run(){
		activity.submitting = false;
		activity.finish();
	}

}
