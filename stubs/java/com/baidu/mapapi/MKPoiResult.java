/*
 * Stand-in for the Baidu Map SDK v1.x class com.baidu.mapapi.MKPoiResult (outside vendor code, not on
 * Maven Central). Only the members the app calls. Location comes from the platform LocationManager
 * and addresses from the platform Geocoder; no fix or no address gives the caller's failure path.
 */
package com.baidu.mapapi;

/**
 * Route and POI searches are never started by the app; the type only completes MKSearchListener.
 */
public class MKPoiResult {
}
