/*
 * Stand-in for the Baidu Map SDK v1.x class com.baidu.mapapi.MKSearch (outside vendor code, not on
 * Maven Central). Only the members the app calls. Location comes from the platform LocationManager
 * and addresses from the platform Geocoder; no fix or no address gives the caller's failure path.
 */
package com.baidu.mapapi;

public class MKSearch {
	/** Baidu's "no result" error code. */
	static final int ERROR_RESULT_NOT_FOUND = 100;

	BMapManager manager;
	MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.manager = manager;
		this.listener = listener;
		return manager != null;
	}

	/**
	 * Looks the address up on a worker thread; the result reaches the listener on the main thread.
	 */
	public int reverseGeocode(GeoPoint point) {
		new Thread(new ReverseGeocodeTask(this, point)).start();
		return 0;
	}
}
