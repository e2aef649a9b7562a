package com.um.net;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.um.util.Config;

/**
 * Stand-in for the device parameters sent in every query to the app's servers: the device id,
 * the model, the OS version, the app version and the channel. The servers may ignore them.
 */
public final class DeviceInfo {

	private static final String CHANNEL = "android";

	private static DeviceInfo instance;

	private final String deviceId;

	private DeviceInfo(Context ctx) {
		deviceId = getDeviceId(ctx);
	}

	public static synchronized DeviceInfo getInstance(Context ctx) {
		if (instance == null) {
			instance = new DeviceInfo(ctx);
		}
		return instance;
	}

	/** The Android id, or "0" when there is none. */
	public static String getDeviceId(Context ctx) {
		String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		return TextUtils.isEmpty(id) ? "0" : id;
	}

	/** The app version sent as the second cert value. */
	public static String getVersionName() {
		return Config.versionCode;
	}

	/** The distribution channel sent as the third cert value. */
	public static String getChannelId() {
		return CHANNEL;
	}

	public String getDeviceId() {
		return deviceId;
	}

	/** The device parameters as a query string; only spaces are left for the caller to escape. */
	public String getQueryString() {
		return "did=" + deviceId + "&model=" + Build.MODEL + "&os=" + Build.VERSION.RELEASE + "&ver="
				+ getVersionName() + "&ch=" + CHANNEL;
	}
}
