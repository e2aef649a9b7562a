/*
 * Image-load callback that posts a non-null bitmap to the share activity's handler as an
 * ImageSetTask; a null bitmap is dropped.
 */
package com.ixbevo.share.ui;

import android.graphics.Bitmap;

import com.um.papa.image.ImageLoadCallback;

class ShareImageCallback implements ImageLoadCallback {
	ShareImageCallback(ShareImageTask task ) {
		this.owner = task;
	}
	
	@Override
	public void onImageLoaded(String url, Bitmap bitmap) {
		if ( null != bitmap )
		    owner.owner.activity.handler.post(new ImageSetTask(this,bitmap));
	}
	
    final ShareImageTask owner;
}
