/*
 * Stand-in for the WeChat (com.tencent.mm.sdk) open API class WXAPIFactory, outside vendor code
 * not on Maven Central under this package.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new InstalledAppApi(context);
	}
}
