package com.um.papa.image;

import android.graphics.Bitmap;

/**
 * Hands a loaded bitmap to the task's callback on the main thread, unless the load was cancelled.
 */
class ImageLoaderDelivery implements Runnable {

	final ImageLoaderTask task;
	private final Bitmap bitmap;

	ImageLoaderDelivery(ImageLoaderTask task, Bitmap bitmap) {
		this.task = task;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		synchronized (task.loader.pending) {
			if (task.loader.pending.get(task.key) == task) {
				task.loader.pending.remove(task.key);
			}
		}
		if (!task.cancelled && task.callback != null) {
			task.callback.onImageLoaded(task.key, bitmap);
		}
	}
}
