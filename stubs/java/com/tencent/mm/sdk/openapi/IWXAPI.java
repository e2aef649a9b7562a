/*
 * Stand-in for the WeChat (com.tencent.mm.sdk) open API interface IWXAPI, outside vendor code not
 * on Maven Central under this package. Only the two checks ShareActivity calls.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	/**
	 * True when the WeChat app is installed.
	 */
	boolean a();

	/**
	 * True when the installed WeChat app supports the open API.
	 */
	boolean b();
}
