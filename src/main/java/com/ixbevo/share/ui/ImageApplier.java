/*
 * Runs on the UI handler. It shows a loaded bitmap in a row's image view and hides the loading
 * spinner, which it finds through the view's parent.
 */
package com.ixbevo.share.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.um.papa.R;

/** 设置图片到imageView上 */
class ImageApplier implements Runnable {
	final ImageLoadCallback2 owner;
	private final ImageView imageView;
	private final Bitmap bitmap;

	ImageApplier(ImageLoadCallback2 owner, ImageView imageView, Bitmap bitmap) {
		this.owner = owner;
		this.imageView = imageView;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		imageView.setImageBitmap(bitmap);
		((View) imageView.getParent()).findViewById(R.id.loadImgProBar).setVisibility(View.GONE);
	}
}
