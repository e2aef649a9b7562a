/*
 * Shows an AlertDialog built from a layout resource and reports button clicks to a DialogListener.
 * The setters only store values. onCreate applies them, and the platform runs it when the dialog
 * is first shown, so the setters take effect only if called before that. With the default layout,
 * onCreate sets the message, reveals the left and right buttons chosen by bit flags 2 and 4, and
 * hides the button bar when the flags are 0. A click cancels the dialog and then passes the
 * clicked view to the listener, which also hears when onCreate ends.
 */
package com.um.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.um.papa.R;

public class CommonDialog extends AlertDialog implements View.OnClickListener
{
	private int					layoutId = R.layout.common_dialog;
	private Context 			context = null;
	private DialogListener		listener = null;
	private String 				message = null;
	private String 				leftText = null;
	private String 				rightText = null;
	private int 				buttonCount = 3;
	private int 				buttonFlags = 0;	// 出现几个按钮，默认没有按钮
	private boolean 			cancelable = false;
	private boolean				cancelOnClick = true;
	
	
	public CommonDialog(Context context, int layoutId, boolean translucent)
	{
		this(context, translucent);
		// Assigned after the delegated constructor, so the given layout replaces the default. Any
		// layout other than common_dialog skips the message and button setup in onCreate.
		this.layoutId = layoutId;
	}
	
	public CommonDialog(Context context, boolean translucent)
	{
		super(context, translucent ? R.style.common_dialog_transparent : R.style.common_dialog_no_transparent);
		this.context = context;
		
	}
	
	/**
	 * 设置要显示的按钮
	 * @param flag 按钮标志位：2 显示左按钮，4 显示右按钮，0 隐藏按钮栏
	 */
	public void setButtonFlags(int flag)
	{
		buttonFlags = flag;
	}
	
	
	/**
	 * 设置对话框的监听器
	 */
	public void setListener(DialogListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * 设置要显示的消息
	 */
	public void setMessage(String message)
	{
		this.message = message;
	}
	
	/**
	 * 记录是否可取消的标志
	 */
	public void setCancelableFlag(boolean cancelable)
	{
		this.cancelable = cancelable;
	}
	
	/**
	 * 设置左边按钮的文字
	 */
	public void setLeftText(String text)
	{
		leftText = text;
	}
	
	/**
	 * 设置右边的按钮文字
	 */
	public void setRightText(String text)
	{
		rightText = text;
	}

	@Override
	public void onClick(View v) 
	{

		if (cancelOnClick)
			cancel();
		
		if (listener != null)
			listener.onDialogClick(v);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		
		// 默认布局，只改变提示文字和按钮
		if (layoutId == R.layout.common_dialog)
		{
			TextView textview = (TextView)findViewById(R.id.common_dialog_text);
			textview.setText(message);
			
			Button button;
			button = (Button)findViewById(R.id.common_dialog_button_left);
			// The flags combine: 6 shows both buttons and 2 only the left. Buttons are only made
			// visible here.
			if ((buttonFlags & 2) > 0)		// 左按钮
			{
				button.setText(leftText);
				button.setOnClickListener(this);
				button.setVisibility(View.VISIBLE);
			}
			
			button = (Button)findViewById(R.id.common_dialog_button_right);
			if ((buttonFlags & 4) > 0)		// 右按钮
			{
				button.setOnClickListener(this);
				button.setText(rightText);
				button.setVisibility(View.VISIBLE);
			}
			
			// 没有按钮的时候，隐藏按钮栏
			if (buttonFlags == 0)
			{
				LinearLayout buttonLayout = (LinearLayout)findViewById(R.id.common_dialog_button_layout);
				buttonLayout.setVisibility(View.GONE);
			}
		}

		if (listener != null)
			listener.onDialogCreated(savedInstanceState);
	}

}
