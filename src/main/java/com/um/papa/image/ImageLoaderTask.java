package com.um.papa.image;

import android.graphics.Bitmap;

/**
 * Loads one key on the loader's worker thread and posts the result to the main thread.
 */
class ImageLoaderTask implements Runnable {

	final ImageLoader loader;
	final String key;
	private final String dir;
	final ImageLoadCallback callback;
	volatile boolean cancelled = false;

	ImageLoaderTask(ImageLoader loader, String key, String dir, ImageLoadCallback callback) {
		this.loader = loader;
		this.key = key;
		this.dir = dir;
		this.callback = callback;
	}

	@Override
	public void run() {
		if (cancelled) {
			return;
		}
		Bitmap bitmap = loader.fetch(key, dir);
		loader.mainHandler.post(new ImageLoaderDelivery(this, bitmap));
	}
}
