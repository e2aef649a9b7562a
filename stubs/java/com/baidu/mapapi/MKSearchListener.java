/*
 * Stand-in for the Baidu Map SDK v1.x class com.baidu.mapapi.MKSearchListener (outside vendor code, not on
 * Maven Central). Only the members the app calls. Location comes from the platform LocationManager
 * and addresses from the platform Geocoder; no fix or no address gives the caller's failure path.
 */
package com.baidu.mapapi;

public interface MKSearchListener {
	void onGetAddrResult(MKAddrInfo info, int error);

	void onGetBusDetailResult(MKBusLineResult result, int error);

	void onGetDrivingRouteResult(MKDrivingRouteResult result, int error);

	void onGetPoiResult(MKPoiResult result, int type, int error);

	void onGetTransitRouteResult(MKTransitRouteResult result, int error);

	void onGetWalkingRouteResult(MKWalkingRouteResult result, int error);
}
