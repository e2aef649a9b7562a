package com.um.papa.image;

import android.graphics.Bitmap;

/**
 * Loads one key on the loader's worker thread and hands the result to the callback there, unless
 * the load was cancelled.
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
		synchronized (loader.pending) {
			if (loader.pending.get(key) == this) {
				loader.pending.remove(key);
			}
		}
		if (!cancelled && callback != null) {
			callback.onImageLoaded(key, bitmap);
		}
	}
}
