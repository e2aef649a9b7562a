/*
 * Thin wrappers that pass tag and message to Android's verbose and info log levels.
 */
package com.open.share.util;

import android.util.Log;

/**
 * 
 * 统一的Log输出入口。
 */
public final class Logger {

	public static void logVerbose(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void logInfo(String tag, String msg) {
		Log.i(tag, msg);
	}

}
