/*
 * Holds one process-wide Context; getContext returns null until setContext has been called.
 */
package com.open.share;

import android.content.Context;

public class AppContextHolder {

	private static Context context;

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context context) {
		AppContextHolder.context = context;
	}

}
