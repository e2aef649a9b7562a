/*
 * Stand-in for the Baidu Map SDK v1.x class com.baidu.mapapi.BMapManager (outside vendor code, not on
 * Maven Central). Only the members the app calls. Location comes from the platform LocationManager
 * and addresses from the platform Geocoder; no fix or no address gives the caller's failure path.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BMapManager {
	final Context context;
	final Handler handler = new Handler(Looper.getMainLooper());
	boolean started = false;
	private final MKLocationManager locationManager;

	public BMapManager(Context context) {
		this.context = context;
		this.locationManager = new MKLocationManager(this);
	}

	/**
	 * The key is not checked against any service; a missing key is refused.
	 */
	public boolean init(String key, MKGeneralListener listener) {
		return key != null;
	}

	/**
	 * Starts delivering locations to the registered listeners.
	 */
	public boolean start() {
		started = true;
		locationManager.deliverAll();
		return true;
	}

	public boolean stop() {
		started = false;
		return true;
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}
}
