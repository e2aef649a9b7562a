/*
 * Supplies AbsPullView with a bare ListView that has no selector highlight, divider, fading edges,
 * scroll bars or padding, and whose touches go to handleRefreshingScroll before normal list
 * handling. Changes to this view's scroll offset are also reported to an optional HeightListener.
 */
package com.um.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 支持上下来刷新ListView
 *
 */
public class PullListView extends AbsPullView {
	
	private HeightListener paddingTopListener;
	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullListView(Context context) {
		super(context);
	}
	
	@Override
	public AbsListView createListView() {
		// The list this returns sends each touch to handleRefreshingScroll before its own handling.
		return updateScroll();
	}
	
	public ListView updateScroll(){
		ListView listView=new PullListView$InternalListView(this, context);
		listView.setSelector(android.R.color.transparent);
		listView.setCacheColorHint(0);//把cache背景与listview背景一致 设置透明 #00000000会失败
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setVerticalFadingEdgeEnabled(false);
		listView.setHorizontalFadingEdgeEnabled(false);
		listView.setHorizontalScrollBarEnabled(false);
		listView.setVerticalScrollBarEnabled(false);
		listView.setPadding(0, 0, 0, 0);
		return listView;
	}
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if(paddingTopListener!=null){
			paddingTopListener.onHeightChanged(Math.abs(t));
		}
	}
	public void setOnPaddingTopListener(HeightListener paddingTopListener){
		this.paddingTopListener=paddingTopListener;
	}
}
