/*
 * Stand-in for the AIDL proxy of the Sina Weibo client's SSO service (com.sina.sso.RemoteSSO),
 * outside vendor code: transactions 1 and 2 return the client's package and activity names.
 */
package com.remote.sso;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class RemoteSsoProxy implements RemoteSso {
	private final IBinder remote;

	RemoteSsoProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public String getPackageName() throws RemoteException {
		return call(IBinder.FIRST_CALL_TRANSACTION);
	}

	@Override
	public String getActivityName() throws RemoteException {
		return call(IBinder.FIRST_CALL_TRANSACTION + 1);
	}

	private String call(int code) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(RemoteSsoStub.DESCRIPTOR);
			remote.transact(code, data, reply, 0);
			reply.readException();
			return reply.readString();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
