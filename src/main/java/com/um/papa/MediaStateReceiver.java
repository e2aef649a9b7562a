package com.um.papa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.um.util.FileUtils;

/**
 * A card mounted, removed or shared: picks the storage root and the directories again.
 */
class MediaStateReceiver extends BroadcastReceiver {

	final PaPaApp app;

	MediaStateReceiver(PaPaApp app) {
		this.app = app;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		FileUtils.initPaths();
	}
}
