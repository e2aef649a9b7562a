package com.um.papa.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.um.papa.StyleableIds;

/**
 * An element of camera_preferences.xml, with its title.
 */
public abstract class CameraPreference {
	protected final Context context;
	protected final String title;

	CameraPreference(Context context, AttributeSet attrs) {
		this.context = context;
		TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.CameraPreference);
		title = array.getString(StyleableIds.CameraPreference_title);
		array.recycle();
	}
}
