/*
 * Receives network and permission state callbacks from the map manager and only logs each error
 * code at debug level.
 */
package com.open.map;

import android.util.Log;

import com.baidu.mapapi.MKGeneralListener;

class MapGeneralListener implements MKGeneralListener {

	@Override
	public void onGetNetworkState(int iError) {
		Log.d("MyGeneralListener", "onGetNetworkState error is " + iError);
	}

	@Override
	public void onGetPermissionState(int iError) {
		Log.d("MyGeneralListener", "onGetPermissionState error is " + iError);
	}
}
