/*
 * Adapter for the recommendation list, backed by the activity's item list plus one trailing footer
 * view. Rows show each item's title, summary and image. When an image is not cached, the row is
 * parked in the activity's itemMap under its position and a load starts, and the load's callback
 * finds the row there. convertView is ignored, so rows are never reused from it.
 */
package com.ixbevo.share.ui;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.papa.R;
import com.um.papa.image.ImageLoader;
import com.um.papa.share.request.ShareItem;
import com.um.util.FileUtils;

class RecommendListAdapter extends BaseAdapter {
	public RecommendListAdapter(RecommendListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		// 为最后一个更多操作
		int count = activity.recommendList.size();
		// An empty list shows no footer either. Three items give a count of four, and the fourth
		// row is the footer.
		return (0 == count) ? 0 : (count + 1);
	}

	@Override
	public Object getItem(int position) {
		return (position < activity.recommendList.size()) 
			? activity.recommendList.get(position) 
			: activity.footerView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		
		if ( position < activity.recommendList.size() ) {
			// itemMap holds a row only while its image is loading, and that row is returned as it
			// is while it still shows the item at this position. Any other row is inflated anew.
			view = activity.itemMap.get(position);
			if ( null != view && view.getTag(R.id.RecommendedList_item_name) != activity.recommendList.get(position) ) {
				view = null;
			}
			if ( null == view ) {
				RecommendItemHolder holder;
				ShareItem item = activity.recommendList.get(position);
		
				view = LayoutInflater.from(activity.getApplicationContext()).inflate(
					R.layout.recommendedlist_item, null);
				
				holder = new RecommendItemHolder(activity);
				holder.image = (ImageView)
					view.findViewById(R.id.RecommendedList_item_imageview);
				holder.name = (TextView)
					view.findViewById(R.id.RecommendedList_item_name);
				holder.introduction = (TextView)
					view.findViewById(R.id.RecommendedList_item_introduction);
				// The holder is the default tag, and the item itself is stored under the name id.
				// getView and the image handler compare against that item.
				view.setTag(holder);
				view.setTag(R.id.RecommendedList_item_name, item);
				
				holder.introduction.setText(item.summary);
				holder.name.setText(item.title);
				
				// The icon is a placeholder until a cached or loaded bitmap replaces it.
				holder.image.setImageResource(R.drawable.icon);
				Bitmap bitmap = ImageLoader.getInstance().getCachedBitmap(item.imageUrl);
				if ( null == bitmap ) {
					// The row is registered before the load starts, so the callback's message
					// always finds it in itemMap.
					activity.itemMap.put(position, view);
					ImageLoader.getInstance().loadImage(item.imageUrl, 
						FileUtils.recommendedDir,
						new RecommendItemImageCallback(this, position));
				}
				else {
					holder.image.setImageBitmap(bitmap);
				}
			}
		}
		else {
			view = activity.footerView;
		}
		
		return view;
	}
	
	final RecommendListActivity activity;
}
