/*
 * Receives the thumbnail that PhotoLoadTask asked the loader for, and posts a non-null bitmap as a
 * PhotoPostTask to the activity handler; a null bitmap is dropped.
 */
package com.ixbevo.share.ui;

import android.graphics.Bitmap;

import com.um.papa.image.ImageLoadCallback;

class PhotoLoadCallback implements ImageLoadCallback {
	final PhotoLoadTask task;

	PhotoLoadCallback(PhotoLoadTask task) {
		this.task = task;
	}

	@Override
	public void onImageLoaded(String path, Bitmap bitmap) {
		if (bitmap != null) {
			task.activity.handler.post(new PhotoPostTask(this, bitmap));
		}
	}
}
