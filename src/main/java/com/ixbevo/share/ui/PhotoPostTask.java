/*
 * Handler-thread step of PhotoLoadTask: it puts the thumbnail into photoImage and dismisses the
 * loading indicator.
 */
package com.ixbevo.share.ui;

import android.graphics.Bitmap;

class PhotoPostTask implements Runnable {
	final PhotoLoadCallback callback;
	private final Bitmap bitmap;

	PhotoPostTask(PhotoLoadCallback callback, Bitmap bitmap) {
		this.callback = callback;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		callback.task.activity.photoImage.setImageBitmap(bitmap);
		callback.task.activity.dismissLoading();
	}
}
