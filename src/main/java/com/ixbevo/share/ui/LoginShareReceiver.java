/*
 * Listens for the "com.open.share" broadcast and posts a LoginShareRunnable carrying the
 * bundle_key_open value to the login button, so the login screen acts on it on the UI thread.
 */
package com.ixbevo.share.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class LoginShareReceiver extends BroadcastReceiver{

	final LoginActivity activity;
	
	LoginShareReceiver(LoginActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.open.share".equals(action)) {
			Bundle data = intent.getExtras();
			// Reads 0 when the extra is absent.
			final int type = data.getInt("bundle_key_open", 0);
			activity.loginButton.post(new LoginShareRunnable(this,type));
			
		}
	}

}
