package com.um.ui;

/**
 * FlashSeekBar 拖动事件监听器
 */
public interface FlashSeekBarListener 
{
	/** 通知seek条开始拖动 */
	void onSeekStart(FlashSeekBar seekBar);
	
	/** 通知seek条经过位置 */
	void onSeekProgress(FlashSeekBar seekBar, int progress, boolean fromUser);
	
	/** 通知seek条结束拖动 */
	void onSeekStop(FlashSeekBar seekBar);
}
