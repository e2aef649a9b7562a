/*
 * Stand-in for the Sina Weibo client's SSO AIDL interface (published by Weibo as
 * com.sina.sso.RemoteSSO; imported here as com.remote.sso.RemoteSso), outside vendor code.
 */
package com.remote.sso;

import android.os.RemoteException;

public interface RemoteSso {
	String getPackageName() throws RemoteException;

	String getActivityName() throws RemoteException;
}
