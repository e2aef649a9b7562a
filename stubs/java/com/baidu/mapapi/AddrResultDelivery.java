/*
 * Stand-in for the Baidu Map SDK v1.x class com.baidu.mapapi.AddrResultDelivery (outside vendor code, not on
 * Maven Central). Only the members the app calls. Location comes from the platform LocationManager
 * and addresses from the platform Geocoder; no fix or no address gives the caller's failure path.
 */
package com.baidu.mapapi;

class AddrResultDelivery implements Runnable {
	final MKSearch search;
	private final MKAddrInfo info;

	AddrResultDelivery(MKSearch search, MKAddrInfo info) {
		this.search = search;
		this.info = info;
	}

	@Override
	public void run() {
		search.listener.onGetAddrResult(info, info != null ? 0 : MKSearch.ERROR_RESULT_NOT_FOUND);
	}
}
