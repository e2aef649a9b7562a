package com.um.papa.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.um.papa.StyleableIds;

import java.util.List;

/**
 * A list preference with a drawable per value: icons[i] shows entry value i.
 */
public class IconListPreference extends PreferenceElement {
	private int[] icons;

	IconListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.IconListPreference);
		int arrayId = array.getResourceId(StyleableIds.IconListPreference_icons, 0);
		array.recycle();
		icons = new int[0];
		if (arrayId != 0) {
			TypedArray ids = context.getResources().obtainTypedArray(arrayId);
			icons = new int[ids.length()];
			for (int i = 0; i < icons.length; i++) {
				icons[i] = ids.getResourceId(i, 0);
			}
			ids.recycle();
		}
	}

	/**
	 * Drawable ids, aligned with the entry values.
	 */
	public int[] getIcons() {
		return icons;
	}

	/**
	 * Drops the icons of the dropped values too, so both stay aligned.
	 */
	@Override
	int filterUnsupported(List supported) {
		int[] kept = new int[entryValues.length];
		int n = 0;
		for (int i = 0; i < entryValues.length; i++) {
			if (supported.contains(entryValues[i].toString()) && i < icons.length) {
				kept[n++] = icons[i];
			}
		}
		icons = new int[n];
		System.arraycopy(kept, 0, icons, 0, n);
		return super.filterUnsupported(supported);
	}
}
