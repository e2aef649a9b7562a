/*
 * Holds one recommendation row's image view and two text views, so the adapter does not repeat the
 * view lookups.
 */
package com.ixbevo.share.ui;

import android.widget.ImageView;
import android.widget.TextView;

class RecommendItemHolder {
	public ImageView image;
	public TextView name;
	public TextView introduction;
	
	RecommendItemHolder(RecommendListActivity activity) {
		this.activity = activity;
	}
	
	final RecommendListActivity activity;
}
