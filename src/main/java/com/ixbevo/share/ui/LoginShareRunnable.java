/*
 * On the UI thread, asks the login screen to log in with the received type, then to follow that
 * share account, in that order.
 */
package com.ixbevo.share.ui;

class LoginShareRunnable implements Runnable {

	final LoginShareReceiver parent;
	private final int type;
	
	LoginShareRunnable(LoginShareReceiver receiver, int type){
		this.parent = receiver;
		this.type = type;
	}
	
	@Override
	public void run() {
		parent.activity.requestThirdPartyLogin(type);
		parent.activity.followShareAccount(type);
	}

}
