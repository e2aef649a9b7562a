/*
 * Passes a loaded bitmap to the UI handler through an ImageApplier.
 */
package com.ixbevo.share.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.um.papa.image.ImageLoadCallback;

/** 加载图片回调 */
class ImageLoadCallback2 implements ImageLoadCallback {
	final VoiceListAdapter owner;
	private final ImageView imageView;

	ImageLoadCallback2(VoiceListAdapter owner, ImageView imageView) {
		this.owner = owner;
		this.imageView = imageView;
	}

	@Override
	public void onImageLoaded(String tag, Bitmap bitmap) {
		// Results are dropped when the view's tag no longer equals the loaded tag, for example
		// after a recycled row has been rebound to another path, and also when the bitmap is null.
		if (tag.equals((String) imageView.getTag()) && bitmap != null) {
			owner.activity.handler.post(new ImageApplier(this, imageView, bitmap));// 线程切换
		}
	}
}
