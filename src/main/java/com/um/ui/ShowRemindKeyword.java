/*
 * TextView that always reports itself focused, so TextView behaviour that depends on focus, such
 * as marquee scrolling, runs whether or not it holds focus.
 */
package com.um.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ShowRemindKeyword extends TextView {
	
	public ShowRemindKeyword(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ShowRemindKeyword(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ShowRemindKeyword(Context context) {
		super(context);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
	
}
