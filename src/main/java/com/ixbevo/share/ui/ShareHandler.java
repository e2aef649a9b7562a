/*
 * Handler that, on message 1, starts a new background thread running the share image task. Every
 * message, including 1, then goes on to the default handling.
 */
package com.ixbevo.share.ui;

import android.os.Handler;
import android.os.Message;

class ShareHandler extends Handler {
	ShareHandler(ShareActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if ( 1 == msg.what ) {
		    Thread t = new Thread(new ShareImageTask(this));
		    t.start();
		}
		
		super.handleMessage(msg);		
	}

	final ShareActivity activity;
}
