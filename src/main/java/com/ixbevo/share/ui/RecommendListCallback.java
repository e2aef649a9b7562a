/*
 * Listener for the recommendation list request. On success it saves the new titles for usage
 * reporting and merges the items into the activity's list, ordered by type. An empty reply marks
 * the list as having no more items. On error or cancel it shows the empty-state image if the list
 * is still empty, and a network toast otherwise.
 */
package com.ixbevo.share.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.um.net.ErrorInfo;
import com.um.papa.R;
import com.um.papa.download.ShareListenerAdapter;
import com.um.papa.share.request.BaseInPacket;
import com.um.papa.share.request.ShareItem;
import com.um.papa.share.request.ShareItemsInPacket;
import com.um.util.UsageReporter;

import java.util.ArrayList;

class RecommendListCallback extends ShareListenerAdapter {
	RecommendListCallback(RecommendListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(BaseInPacket packet, int requestId) {
		ShareItemsInPacket inPacket = (ShareItemsInPacket)packet;
		
		int count = inPacket.items.size();
		
		activity.dismissLoading();
		// The footer tag FALSE, requestId -1 and the hidden footer progress are reset the same way
		// on success, error and cancel.
		activity.footerView.setTag( Boolean.FALSE );
		activity.requestId = -1;
		activity.footerProgress.setVisibility(View.GONE);
		
		if ( count > 0 ) {
			activity.footerLabel.setText(R.string.recommendedlist_loadmore);

			// 保存最新的应用推荐名称
			ArrayList<String> names = 
				new ArrayList<String>( inPacket.items.size() );
			for (ShareItem i : inPacket.items) {
				names.add(i.title);
			}
			
			UsageReporter.saveAppRecommendNames(
				activity.getApplicationContext(), names );
			
			// 把新增的项插入当前列表，目前根据type来全局排序
			while ( 0 != inPacket.items.size() ) {
				ShareItem item = inPacket.items.remove(0);
				
				if ( 0 == activity.recommendList.size() ) {
					activity.recommendList.add(item);
				}
				else {
					// 插在第一个type更大的项之前
					loop: for (
						int i = 0; i < activity.recommendList.size(); ++i ) {
						ShareItem l = activity.recommendList.get(i);
						if ( l.type > item.type ) {
							activity.recommendList.add( i, item );
							item = null;
							break loop;
						}
					}
					
					// 插在最后
					if ( null != item ) {
						activity.recommendList.add(
							activity.recommendList.size(), item );
					}
				}
			}
			
			activity.adapter.notifyDataSetChanged();
		}
		else {
			activity.footerLabel.setText(R.string.recommendedlist_scrollTohead);
			activity.hasMore = false;
		}
		
		super.onComplete( packet, requestId );
	}

	@Override
	public void onError( 
		int status, 
		String errorMsg, 
		ErrorInfo error, 
		int requestId) {
		activity.dismissLoading();

		// Cached items are read only when loading is still false and the list is empty, and
		// setting loading stops a second cache read. Each cached entry's type is its index, so the
		// entries keep their saved order.
		if ( !activity.loading 
				&& 0 == activity.recommendList.size() ) {
			activity.loading = true;
			
			// 从缓存中读入
			SharedPreferences pref = activity.getSharedPreferences(
				"recommend_setting", Context.MODE_PRIVATE);
			int count = pref.getInt("recommend_data_num", 0);
			for (int i = 0; i < count; ++i) {
				ShareItem item = new ShareItem();
				item.title = pref.getString("rd_name" + i, "");				
				item.url = pref.getString("rd_introduction" + i, "");				
				item.summary = pref.getString("rd_picuri" + i, "");				
				item.imageUrl = pref.getString("rd_downloaduri" + i, "");
				item.type = i;
				activity.recommendList.add(item);
			}
		}

		// A list still empty after the cache read shows the network error image. Otherwise a toast
		// appears and the existing rows stay visible.
		if ( 0 == activity.recommendList.size() ) {
			activity.tipsView.setImageResource(
				R.drawable.img_app_recommend_neterror);
			activity.tipsView.setVisibility(View.VISIBLE);
		}
		else {
			activity.showToast(
				activity.getString(R.string.network_exception), false);
			activity.adapter.notifyDataSetChanged();
		}
		
		activity.requestId = -1;
		activity.footerView.setTag( Boolean.FALSE );
		activity.footerLabel.setText(R.string.recommendedlist_loadmore);
		activity.footerProgress.setVisibility(View.GONE);
		
		super.onError( status, errorMsg, error, requestId );
	}

	@Override
	public void onCancel(ErrorInfo info, int requestId) {
		activity.dismissLoading();
		
		if ( 0 == activity.recommendList.size() ) {
			activity.tipsView.setImageResource(
				R.drawable.img_app_recommend_neterror);
			activity.tipsView.setVisibility(View.VISIBLE);
		}
		else {
			activity.showToast(
				activity.getString(R.string.network_exception), false);
		}
		
		activity.requestId = -1;
		activity.footerView.setTag( Boolean.FALSE );
		activity.footerLabel.setText(R.string.recommendedlist_loadmore);
		activity.footerProgress.setVisibility(View.GONE);
		
		super.onCancel(info, requestId);
	}
	
	final RecommendListActivity activity;
}
