/*
 * Image-load callback for one list row. It hands the bitmap to the activity's handler with the row
 * position as the message code and the URL in the data bundle, so the row is updated on that
 * handler's thread.
 */
package com.ixbevo.share.ui;

import android.graphics.Bitmap;
import android.os.Message;

import com.um.papa.image.ImageLoadCallback;

class RecommendItemImageCallback implements ImageLoadCallback {
	RecommendItemImageCallback(RecommendListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onImageLoaded(String url, Bitmap bitmap) {
		// 给Handler发消息，what为列表位置
		Message msg = Message.obtain(adapter.activity.handler, position, bitmap);
		msg.getData().putString("url", url);
		msg.sendToTarget();
	}

	final RecommendListAdapter adapter;
	private final int position;
}
