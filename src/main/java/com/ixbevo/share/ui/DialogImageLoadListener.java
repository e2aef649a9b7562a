package com.ixbevo.share.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.um.papa.image.ImageLoadCallback;

class DialogImageLoadListener implements ImageLoadCallback {

	final DialogActivity activity;
	private final ImageView imageView;
	private final LinearLayout layout;

	DialogImageLoadListener(DialogActivity a, ImageView v, LinearLayout l) {
		activity = a;
		imageView = v;
		layout = l;
	}

	@Override
	public void onImageLoaded(String paramString, Bitmap paramBitmap) {
		// Views may only change on the UI thread. Calls from other threads are posted to the
		// handler.
		if (Thread.currentThread() == activity.uiThread) {
			// Here a null bitmap is passed to the same task that is posted from other threads,
			// which reports the failure and finishes.
			if (paramBitmap != null) {
				imageView.setImageBitmap(paramBitmap);
				layout.setVisibility(View.GONE);
			} else {
				new DialogImageShowTask(this,layout,paramBitmap,imageView).run();
			}
		} else {
			activity.handler.post(new DialogImageShowTask(this,layout,paramBitmap,imageView));
		}

	}

}
