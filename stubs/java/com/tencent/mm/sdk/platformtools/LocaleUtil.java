/*
 * Stand-in for the WeChat SDK class com.tencent.mm.sdk.platformtools.LocaleUtil (outside vendor
 * code): the chosen language, read from preferences, and applying a locale to the resources.
 */
package com.tencent.mm.sdk.platformtools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocaleUtil {

	/**
	 * The stored language code, "language_default" when none is stored.
	 */
	public static String getLanguage(SharedPreferences prefs, Context context) {
		return prefs.getString("language_key", "language_default");
	}

	public static void applyLocale(Context context, Locale locale) {
		Resources res = context.getResources();
		Configuration config = res.getConfiguration();
		config.locale = locale;
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	/**
	 * "zh_CN" gives language zh, country CN.
	 */
	public static Locale toLocale(String code) {
		String[] parts = code.split("_");
		return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
	}
}
