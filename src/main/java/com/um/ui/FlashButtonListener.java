package com.um.ui;

/**
 * FlashButton控件状态改变时通知的事件
 */
public interface FlashButtonListener 
{
	/**
	 * 控件按钮被点击时回调
	 * @param button 控件
	 */
	public void onFlashButtonClick(FlashButton button);
	
	/**
	 * 控件状态切换时回调
	 * @param button 控件
	 * @param on 是否按下状态
	 */
	public void onFlashButtonToggle(FlashButton button, boolean on);
}
