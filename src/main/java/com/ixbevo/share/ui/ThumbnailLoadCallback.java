/*
 * Posts a loaded thumbnail to the UI handler only if the view's ItemTag still expects that image
 * key. This drops results for a view that has since been bound to another key.
 */
package com.ixbevo.share.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.um.papa.image.ImageLoadCallback;

/** 缩略图加载回调 */
class ThumbnailLoadCallback implements ImageLoadCallback {
	final VoiceDiaryAdapter owner;
	private final ImageView imageView;

	ThumbnailLoadCallback(VoiceDiaryAdapter owner, ImageView imageView) {
		this.owner = owner;
		this.imageView = imageView;
	}

	@Override
	public void onImageLoaded(final String imageKey, final Bitmap bitmap) {
		if (imageKey.equals(((ItemTag) imageView.getTag()).imageKey)) {
			owner.activity.handler.post(new ThumbnailApplier(this, imageView, bitmap));
		}
	}
}
