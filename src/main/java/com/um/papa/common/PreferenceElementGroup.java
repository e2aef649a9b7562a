package com.um.papa.common;

import java.util.ArrayList;

/**
 * A group of camera preferences, as loaded by CameraPreferenceLoader.
 */
public class PreferenceElementGroup {
	final ArrayList children = new ArrayList();

	/**
	 * The preference with this key, searched through nested groups, or null when the key is not
	 * there (for example dropped because the camera does not support it).
	 */
	public PreferenceElement findPreference(String key) {
		for (int i = 0; i < children.size(); i++) {
			Object child = children.get(i);
			if (child instanceof PreferenceElementGroup) {
				PreferenceElement found = ((PreferenceElementGroup) child).findPreference(key);
				if (found != null) {
					return found;
				}
			} else if (key.equals(((PreferenceElement) child).getKey())) {
				return (PreferenceElement) child;
			}
		}
		return null;
	}
}
