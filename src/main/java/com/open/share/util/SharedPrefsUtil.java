/*
 * Saves and restores an object's public fields to a private SharedPreferences file through
 * reflection, one key per field name. Supported types are String, int, long, float and boolean and
 * their boxed forms; fields of other types are skipped. savePrefs writes without clearing first,
 * so keys from earlier saves stay until clearPrefs empties the file. Reflection access errors on a
 * field are printed and the loop moves on.
 */
package com.open.share.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;

public final class SharedPrefsUtil {

	/**
	 * clear all values of the preference
	 */
	public static void clearPrefs(Context ctx, String prefName) {
		SharedPreferences settings = ctx.getSharedPreferences(prefName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * save object's public fields to preference
	 */
	public static void savePrefs(Context ctx, String prefName, Object obj) {
		SharedPreferences settings = ctx.getSharedPreferences(prefName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		// getFields returns public fields only, including inherited and static ones, so private
		// state is neither saved nor loaded.
		Field[] fields = obj.getClass().getFields();
		for (int i = 0; i < fields.length; ++i) {
			fields[i].setAccessible(true);
			// The type is matched by the end of Class.toString: an int field gives "int" and an
			// Integer field gives "class java.lang.Integer", and both end in the tested text.
			String fieldType = fields[i].getType().toString();
			try {
				if (fieldType.endsWith("String")) {
					editor.putString(fields[i].getName(),
							(String) fields[i].get(obj));
				} else if (fieldType.endsWith("int")
						|| fieldType.endsWith("Integer")) {
					editor.putInt(fields[i].getName(),
							(Integer) fields[i].get(obj));
				} else if (fieldType.endsWith("long")
						|| fieldType.endsWith("Long")) {
					editor.putLong(fields[i].getName(),
							(Long) fields[i].get(obj));
				} else if (fieldType.endsWith("float")
						|| fieldType.endsWith("Float")) {
					editor.putFloat(fields[i].getName(),
							(Float) fields[i].get(obj));
				} else if (fieldType.endsWith("boolean")
						|| fieldType.endsWith("Boolean")) {
					editor.putBoolean(fields[i].getName(),
							(Boolean) fields[i].get(obj));
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		// All puts land in one commit, which writes synchronously; its boolean result is ignored.
		editor.commit();
	}

	/**
	 * load object from preference
	 */
	public static void loadPrefs(Context ctx, String prefName, Object obj) {
		SharedPreferences settings = ctx.getSharedPreferences(prefName,
				Context.MODE_PRIVATE);

		Field[] fields = obj.getClass().getFields();
		for (int i = 0; i < fields.length; ++i) {
			fields[i].setAccessible(true);
			String fieldType = fields[i].getType().toString();
			try {
				// Missing keys load defaults: an empty string, -1 for numeric fields and false for
				// booleans, so a never-saved object is overwritten with these values.
				if (fieldType.endsWith("String")) {
					fields[i].set(obj, settings.getString(fields[i].getName(),
							""));
				} else if (fieldType.endsWith("int")
						|| fieldType.endsWith("Integer")) {
					fields[i].set(obj, settings.getInt(fields[i].getName(), -1));
				} else if (fieldType.endsWith("long")
						|| fieldType.endsWith("Long")) {
					fields[i].set(obj,
							settings.getLong(fields[i].getName(), -1));
				} else if (fieldType.endsWith("float")
						|| fieldType.endsWith("Float")) {
					fields[i].set(obj, settings.getFloat(fields[i].getName(),
							-1));
				} else if (fieldType.endsWith("boolean")
						|| fieldType.endsWith("Boolean")) {
					fields[i].set(obj, settings.getBoolean(fields[i].getName(),
							false));
				}

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

}
