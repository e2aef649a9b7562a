/*
 * Receives the thumbnail that ShareIntentTask asked the loader for, and posts a non-null bitmap as
 * an ImagePostTask to the activity handler; a null bitmap is dropped.
 */
package com.ixbevo.share.ui;

import android.graphics.Bitmap;

import com.um.papa.image.ImageLoadCallback;

class IntentImageCallback implements ImageLoadCallback {
	final ShareIntentTask task;

	IntentImageCallback(ShareIntentTask task) {
		this.task = task;
	}

	@Override
	public void onImageLoaded(String path, Bitmap bitmap) {
		if (bitmap != null) {
			task.activity.handler.post(new ImagePostTask(this, bitmap));
		}
	}
}
