package com.um.ui;

import android.view.MotionEvent;

/**
 * 高亮元素触摸事件监听器
 */
public interface HighlightTouchListener 
{
	/**
	 * 触摸按下时回调
	 */
	void onTouchDown(MotionEvent event, HighlightView view, int hit, int modifier, Object object);
	
	/**
	 * 触摸滑动时回调
	 */
	void onTouchMove(MotionEvent event, HighlightView view, int hit, int modifier, Object object);
	
	/**
	 * 触摸弹起时回调
	 */
	void onTouchUp(MotionEvent event, HighlightView view, int hit, int modifier, Object object);
}
