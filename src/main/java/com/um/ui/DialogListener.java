/*
 * Callbacks that CommonDialog invokes after a button click and after onCreate.
 */
package com.um.ui;

import android.os.Bundle;
import android.view.View;

public interface DialogListener 
{
	/**
	 * 对话框按钮被点击
	 */
	void onDialogClick(View view);
	
	/**
	 * 对话框创建完成
	 */
	void onDialogCreated(Bundle savestate);
}
