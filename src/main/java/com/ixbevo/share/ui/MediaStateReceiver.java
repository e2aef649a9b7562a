package com.ixbevo.share.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Storage card changes seen by the camera screen. */
class MediaStateReceiver extends BroadcastReceiver {
	final TakePhotoActivity owner;

	MediaStateReceiver(TakePhotoActivity owner) {
		this.owner = owner;
	}

	/**
	 * Any of the registered media actions (mounted, unmounted, scanner finished, checking)
	 * recomputes the free space and shows the storage status again.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		owner.updateStorageStatus();
	}
}
