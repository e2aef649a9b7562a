package com.um.papa.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * The camera settings of one camera at a time: bind(context, cameraId) selects that camera's
 * preference file. Registered listeners follow the bound file, so a write made through a
 * preference of the loaded group reaches them.
 */
public class CameraPreferences {
	private static final WeakHashMap instances = new WeakHashMap();

	private SharedPreferences store;
	private final ArrayList listeners = new ArrayList();

	public CameraPreferences(Context context) {
		synchronized (instances) {
			instances.put(context, this);
		}
	}

	/**
	 * The instance created for this context, or null.
	 */
	static CameraPreferences get(Context context) {
		synchronized (instances) {
			return (CameraPreferences) instances.get(context);
		}
	}

	/**
	 * Switches to the preference file of cameraId, moving the listeners over.
	 */
	public void bind(Context context, int cameraId) {
		SharedPreferences next = context.getSharedPreferences(context.getPackageName() + "_preferences_" + cameraId,
				Context.MODE_PRIVATE);
		for (int i = 0; i < listeners.size(); i++) {
			SharedPreferences.OnSharedPreferenceChangeListener l = (SharedPreferences.OnSharedPreferenceChangeListener) listeners.get(i);
			if (store != null) {
				store.unregisterOnSharedPreferenceChangeListener(l);
			}
			next.registerOnSharedPreferenceChangeListener(l);
		}
		store = next;
		synchronized (instances) {
			instances.put(context, this);
		}
	}

	/**
	 * Detaches from the file and from the context.
	 */
	public void unbind() {
		if (store != null) {
			for (int i = 0; i < listeners.size(); i++) {
				store.unregisterOnSharedPreferenceChangeListener((SharedPreferences.OnSharedPreferenceChangeListener) listeners.get(i));
			}
		}
		store = null;
		synchronized (instances) {
			instances.values().remove(this);
		}
	}

	/**
	 * The stored value, or def when nothing is stored or no camera is bound.
	 */
	public String getString(String key, String def) {
		return store == null ? def : store.getString(key, def);
	}

	/**
	 * Stores a value in the bound camera's file; listeners hear the change.
	 */
	void putString(String key, String value) {
		if (store != null) {
			store.edit().putString(key, value).commit();
		}
	}

	public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		listeners.add(listener);
		if (store != null) {
			store.registerOnSharedPreferenceChangeListener(listener);
		}
	}

	public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		listeners.remove(listener);
		if (store != null) {
			store.unregisterOnSharedPreferenceChangeListener(listener);
		}
	}
}
