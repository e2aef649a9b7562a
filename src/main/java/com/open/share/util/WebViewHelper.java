package com.open.share.util;

import android.app.Activity;
import android.webkit.CookieManager;

public final class WebViewHelper {

	/**
	 * Lets the authorization page keep its login cookies.
	 */
	public static void attach(Activity activity) {
		CookieManager.getInstance().setAcceptCookie(true);
	}
}
