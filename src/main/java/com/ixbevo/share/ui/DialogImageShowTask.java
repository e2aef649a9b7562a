/*
 * Applies an image load result to a DialogActivity. It first hides the given layout, then shows
 * the bitmap in the image view. When the bitmap is null it instead shows a long toast and finishes
 * the activity, so a failed load closes the screen.
 */
package com.ixbevo.share.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

class DialogImageShowTask implements Runnable {

	final DialogImageLoadListener owner;
	private final LinearLayout layout;
	private final Bitmap bitmap;
	private final ImageView imageView;

	DialogImageShowTask(DialogImageLoadListener dl, LinearLayout l, Bitmap b,
			ImageView v) {
		owner = dl;
		layout = l;
		bitmap = b;
		imageView = v;
	}

	@Override
	public void run() {
		layout.setVisibility(View.GONE);
		if (bitmap != null) {
			imageView.setImageDrawable(new BitmapDrawable(bitmap));
		} else {
			Toast.makeText(owner.activity.getApplicationContext(), "图片加载失败",
					Toast.LENGTH_LONG).show();
			owner.activity.finish();
		}
	}

}
