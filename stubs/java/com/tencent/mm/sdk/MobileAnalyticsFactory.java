/*
 * Stand-in for the WeChat SDK class com.tencent.mm.sdk.MobileAnalyticsFactory (outside vendor
 * code). Nothing is sent anywhere: setActive does nothing; it hands out the SDK's preferences.
 */
package com.tencent.mm.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class MobileAnalyticsFactory {
	public static void setActive(boolean isActive) {
	}

	/**
	 * The application's default preferences file.
	 */
	public static SharedPreferences getPreferences(Context context, int mode) {
		return context.getSharedPreferences(context.getPackageName() + "_preferences", mode);
	}
}
