package com.um.papa.image;

import android.graphics.Bitmap;

public interface ImageLoadCallback {
	/**
	 * Called on the loader's worker thread with the key given to the loader; bitmap is null when
	 * loading failed.
	 */
	void onImageLoaded(String key, Bitmap bitmap);
}
