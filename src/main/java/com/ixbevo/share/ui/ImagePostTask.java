/*
 * Runs on the handler thread: it shows the thumbnail loaded for an incoming share intent and
 * dismisses the loading indicator.
 */
package com.ixbevo.share.ui;

import android.graphics.Bitmap;

class ImagePostTask implements Runnable {
	final IntentImageCallback callback;
	private final Bitmap bitmap;

	ImagePostTask(IntentImageCallback callback, Bitmap bitmap) {
		this.callback = callback;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		callback.task.activity.photoImage.setImageBitmap(bitmap);
		callback.task.activity.dismissLoading();
	}
}
