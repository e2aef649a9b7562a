/*
 * Runs on the UI handler and sets a loaded thumbnail on an image view, wrapped in a
 * BitmapDrawable.
 */
package com.ixbevo.share.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/** 应用缩略图到视图中 */
class ThumbnailApplier implements Runnable {
	final ThumbnailLoadCallback owner;
	private final ImageView imageView;
	private final Bitmap bitmap;

	ThumbnailApplier(ThumbnailLoadCallback owner, ImageView imageView, Bitmap bitmap) {
		this.owner = owner;
		this.imageView = imageView;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		imageView.setImageDrawable(new BitmapDrawable(bitmap));
	}
}
