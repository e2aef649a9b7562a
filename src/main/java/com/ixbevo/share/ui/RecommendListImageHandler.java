package com.ixbevo.share.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.um.papa.R;
import com.um.papa.share.request.ShareItem;

class RecommendListImageHandler extends Handler {
	RecommendListImageHandler(RecommendListActivity activity) {
		this.activity = activity;
	}

    @Override
	public void handleMessage(Message msg) {
		// msg.what is the list position. Removing the entry means each pending row takes one
		// image, and only a row that shows the item whose image this is. A null bitmap leaves
		// the placeholder.
		final int pos = msg.what;
		final ViewGroup layout = (ViewGroup) activity.itemMap.get(pos);
		if ( null != layout && msg.getData().getString("url").equals(
				((ShareItem) layout.getTag(R.id.RecommendedList_item_name)).imageUrl) ) {
			activity.itemMap.remove(pos);
			RecommendItemHolder holder = (RecommendItemHolder)layout.getTag();
			if ( null != msg.obj )
				holder.image.setImageBitmap((Bitmap)msg.obj);
		}
	}
	final RecommendListActivity activity;
}
