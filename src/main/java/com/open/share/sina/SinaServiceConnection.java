/*
 * Receives the binding to the Weibo client's SSO service and asks it over RemoteSso for the
 * package and activity that handle login. It stores both on the shared SinaPlatform and starts SSO
 * authorization, falling back to web authorization when that returns false. It reads activity,
 * scope and requestCode that authorize set before binding.
 */
package com.open.share.sina;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.remote.sso.RemoteSso;
import com.remote.sso.RemoteSsoStub;

class SinaServiceConnection implements ServiceConnection {

	final SinaPlatform platform;

    SinaServiceConnection(SinaPlatform platform) {
    	this.platform = platform;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        RemoteSso aidl = RemoteSsoStub.asInterface(service);
        try {
        	this.platform.ssoPackage = aidl.getPackageName();
        	this.platform.ssoClass = aidl.getActivityName();

            if (!this.platform.startSsoAuthorize(this.platform.activity, "YOUR_SINA_APP_KEY", 
            		this.platform.scope, this.platform.requestCode)) {
            	SinaPlatform.startWebAuthorize(this.platform.requestCode, this.platform.activity);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
