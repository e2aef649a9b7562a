package com.ixbevo.share.ui;

import com.um.papa.LoginCallback;
import com.um.papa.PaPaApp;

class FindPsdEmailFinishRunnable implements Runnable {

	final FindPsdEmailActivity activity;
	
	FindPsdEmailFinishRunnable(FindPsdEmailActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.submitting = false;
		activity.dismissLoading();
		// The login callback is set before dispatchPendingTarget(), so it is already in place when
		// the dispatch runs.
		PaPaApp.getInstance().setPendingTarget(new LoginCallback(LoginActivity.class.getName(), null));
		PaPaApp.getInstance().dispatchPendingTarget();
	}

}
