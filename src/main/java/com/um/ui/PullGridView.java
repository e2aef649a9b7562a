package com.um.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

public class PullGridView extends AbsPullView{

	public PullGridView(Context context) {
		super(context);
	}

	public PullGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**创建列表*/
	@Override
	public AbsListView createListView() {
		// The returned grid sends each touch to handleRefreshingScroll before handling it as a grid.
		return updateScroll();
	}
	/**
	 * 创建GridView
	 */
	public GridView updateScroll(){
		return new PullGridView$InternalGridView(this, context);
	}

}
