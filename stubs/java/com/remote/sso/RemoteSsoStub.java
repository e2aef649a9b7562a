/*
 * Stand-in for the AIDL stub of the Sina Weibo client's SSO service (com.sina.sso.RemoteSSO),
 * outside vendor code. Only asInterface, which wraps the service binder in a proxy.
 */
package com.remote.sso;

import android.os.IBinder;

public class RemoteSsoStub {
	static final String DESCRIPTOR = "com.sina.sso.RemoteSSO";

	public static RemoteSso asInterface(IBinder binder) {
		return new RemoteSsoProxy(binder);
	}
}
