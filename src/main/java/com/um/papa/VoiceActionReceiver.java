/*
 * Broadcast receiver that PaPaApp registers for TVoiceActivity.ACTION_SEND_SUCCESS; it offers the
 * intent's extras to each BundleCallback in app.bundleListeners.
 */
package com.um.papa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixbevo.share.ui.TVoiceActivity;

import java.util.Iterator;

class VoiceActionReceiver extends BroadcastReceiver {

	final PaPaApp app;
	
	VoiceActionReceiver(PaPaApp app){
		this.app = app;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(TVoiceActivity.ACTION_SEND_SUCCESS)) {
			Bundle bundle = intent.getExtras();
			// Removal goes through the iterator, so a listener whose consume returns true is
			// dropped without a ConcurrentModificationException. The rest stay for the next
			// broadcast.
			for (Iterator iterator = app.bundleListeners.iterator(); iterator.hasNext();) {
				BundleCallback callback = (BundleCallback) iterator.next();
				if (callback.consume(bundle)) {
					iterator.remove();
				}
			}
		}
	}

}
