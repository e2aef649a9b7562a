package com.um.papa.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.um.papa.StyleableIds;

import java.util.ArrayList;
import java.util.List;

/**
 * A camera preference with a fixed list of values. The chosen value lives in the bound
 * CameraPreferences; without one stored, the default applies.
 */
public class PreferenceElement {
	private final Context context;
	private final String key;
	private final String defaultValue;
	protected CharSequence[] entryValues;
	private final Object lock = new Object();

	PreferenceElement(Context context, AttributeSet attrs) {
		this.context = context;
		TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.PreferenceElement);
		key = array.getString(StyleableIds.PreferenceElement_key);
		defaultValue = array.getString(StyleableIds.PreferenceElement_defaultValue);
		entryValues = array.getTextArray(StyleableIds.PreferenceElement_entryValues);
		array.recycle();
		if (entryValues == null) {
			entryValues = new CharSequence[0];
		}
	}

	public String getKey() {
		return key;
	}

	/**
	 * The stored value, or the default.
	 */
	public String getValue() {
		CameraPreferences preferences = CameraPreferences.get(context);
		return preferences == null ? defaultValue : preferences.getString(key, defaultValue);
	}

	/**
	 * Position of value among the entry values, or -1.
	 */
	public int getIndexOf(String value) {
		for (int i = 0; i < entryValues.length; i++) {
			if (entryValues[i].toString().equals(value)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Stores entry value i; the preference listeners hear the change.
	 */
	public void setIndex(int index) {
		CameraPreferences preferences = CameraPreferences.get(context);
		if (preferences != null) {
			preferences.putString(key, entryValues[index].toString());
		}
	}

	/**
	 * Held by callers around a change of the value.
	 */
	public Object getLock() {
		return lock;
	}

	/**
	 * Keeps only the entry values in supported and returns how many are left.
	 */
	int filterUnsupported(List supported) {
		ArrayList keptValues = new ArrayList();
		for (int i = 0; i < entryValues.length; i++) {
			if (supported.contains(entryValues[i].toString())) {
				keptValues.add(entryValues[i]);
			}
		}
		entryValues = (CharSequence[]) keptValues.toArray(new CharSequence[keptValues.size()]);
		return entryValues.length;
	}
}
