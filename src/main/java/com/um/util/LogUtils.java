/*
 * Forwards verbose log messages to Android's Log.v under the caller's tag.
 */
package com.um.util;

import android.util.Log;

public final class LogUtils {
	
	/**
	 * 以TAG显示的打印日志
	 */
	public static void logVerbose(String tag,String message) {
		Log.v(tag, message);
	}
}
