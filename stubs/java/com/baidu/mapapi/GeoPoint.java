/*
 * Stand-in for the Baidu Map SDK v1.x class com.baidu.mapapi.GeoPoint (outside vendor code, not on
 * Maven Central). Only the members the app calls. Location comes from the platform LocationManager
 * and addresses from the platform Geocoder; no fix or no address gives the caller's failure path.
 */
package com.baidu.mapapi;

public class GeoPoint {
	final int latitudeE6;
	final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}
}
