/*
 * Builds a small thumbnail from the activity's imageUrl and hands it to the image loader, whose
 * PhotoLoadCallback shows it.
 */
package com.ixbevo.share.ui;

import com.um.papa.image.ImageLoader;
import com.um.util.BitmapRecycler;

class PhotoLoadTask implements Runnable {
	final ShareActivity activity;

	PhotoLoadTask(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			// imagePath takes the URL itself here, whereas ShareIntentTask stores decodeBitmap's
			// result there.
			activity.imagePath = activity.imageUrl;
			System.gc();
			activity.imageId = BitmapRecycler.decodeBitmap(activity.imageUrl,
					30720L, 90, 120);

			(ImageLoader.getInstance()).load(activity.imageId, "", "", null,
					new PhotoLoadCallback(this));
		} catch (OutOfMemoryError ex) {
			// An out-of-memory error is caught and logged, so the task ends without throwing.
			ex.printStackTrace();
		}
	}
}
