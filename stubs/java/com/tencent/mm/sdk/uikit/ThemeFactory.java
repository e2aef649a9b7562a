/*
 * Stand-in for the WeChat SDK uikit class com.tencent.mm.sdk.uikit.ThemeFactory (outside vendor
 * code). No skin package is installed, so the theme name is empty, views inflate normally and
 * drawables come from the app's own resources.
 */
package com.tencent.mm.sdk.uikit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

public class ThemeFactory implements LayoutInflater.Factory {
	private Context context;

	public ThemeFactory(Context context) {
		this.context = context;
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return null;
	}

	public Drawable getDrawable(int resId) {
		return context.getResources().getDrawable(resId);
	}

	public void release() {
		context = null;
	}

	public String getThemeName() {
		return "";
	}
}
