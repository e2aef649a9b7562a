package com.um.papa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.um.util.NetworkUtils;

/**
 * Connectivity changed: refreshes the network type and proxy choice.
 */
class NetworkStateReceiver extends BroadcastReceiver {

	final PaPaApp app;

	NetworkStateReceiver(PaPaApp app) {
		this.app = app;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkUtils.refreshNetworkState();
	}
}
