/*
 * Bitmap callback that recycles each delivered bitmap unless it is null, already recycled, or
 * equal to the app's cached bitmap, which is left untouched.
 */
package com.ixbevo.share.ui;

import android.graphics.Bitmap;

import com.um.papa.PaPaApp;
import com.um.ui.BitmapCallback;

class PushImageBitmapRecycler implements BitmapCallback {
	PushImageBitmapRecycler(PushImageEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBitmapReady( Bitmap bitmap ) {
		if ( null != bitmap
			&& !bitmap.equals(PaPaApp.cachedBitmap)
			&& !bitmap.isRecycled() ) {
			bitmap.recycle();
		}
	}

	final PushImageEditActivity activity;
}
