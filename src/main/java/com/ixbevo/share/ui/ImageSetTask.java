/*
 * Shows a loaded bitmap in the activity's photoImage and dismisses loading; it reaches the
 * activity through three nested owner references.
 */
package com.ixbevo.share.ui;

import android.graphics.Bitmap;

class ImageSetTask implements Runnable {
	final ShareImageCallback owner;
	private final Bitmap bitmap;

	ImageSetTask(ShareImageCallback owner, Bitmap bitmap) {
		this.owner = owner;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		owner.owner.owner.activity.photoImage.setImageBitmap(bitmap);
		owner.owner.owner.activity.dismissLoading();
	}
}
