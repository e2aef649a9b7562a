package com.ixbevo.share.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

class RecommendListImageHandler extends Handler {
	RecommendListImageHandler(RecommendListActivity activity) {
		this.activity = activity;
	}

    @Override
	public void handleMessage(Message msg) {
		// msg.what is the list position. Removing the entry means each pending row takes one
		// image. A null bitmap leaves the placeholder.
		final int pos = msg.what;
		final ViewGroup layout = (ViewGroup) activity.itemMap.remove(pos);
		if ( null != layout ) {
			RecommendItemHolder holder = (RecommendItemHolder)layout.getTag();
			if ( null != msg.obj )
				holder.image.setImageBitmap((Bitmap)msg.obj);
		}
	}
	final RecommendListActivity activity;
}
