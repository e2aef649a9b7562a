/*
 * Static wrappers around SharedPreferences. Each call opens the named file in private mode through
 * PaPaApp.getInstance(), so none of them work before PaPaApp.onCreate has set the instance. Reads
 * return the default when the key is missing. Writes and clear use commit(), which writes
 * synchronously on the calling thread, and its success flag is ignored.
 */
package com.um.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.um.papa.PaPaApp;

public final class PreferenceUtil {

	public static int getInt(String fileName, String key, int defaultValue) {
		return PaPaApp.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE).getInt(key, defaultValue);
	}

	public static long getLong(String fileName, String key, long defaultValue) {
		return PaPaApp.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE).getLong(key, defaultValue);
	}

	public static String getString(String fileName, String key, String defaultValue) {
		return PaPaApp.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, defaultValue);
	}

	/**
	 * Removes every key in the file; restoreAccount uses this to drop the migrated account files.
	 */
	public static void clear(String fileName) {
		SharedPreferences.Editor edit = PaPaApp.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
		edit.clear();
		edit.commit();
	}

	public static boolean getBoolean(String fileName, String key, boolean defaultValue) {
		return PaPaApp.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
	}

	public static void putLong(String fileName, String key, long value) {
		SharedPreferences.Editor edit = PaPaApp.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
		edit.putLong(key, value);
		edit.commit();
	}

	public static void putString(String fileName, String key, String value) {
		SharedPreferences.Editor edit = PaPaApp.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
		edit.putString(key, value);
		edit.commit();
	}

	public static void putBoolean(String fileName, String key, boolean value) {
		SharedPreferences.Editor edit = PaPaApp.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
		edit.putBoolean(key, value);
		edit.commit();
	}

}
