/*
 * Stand-in for the Baidu Map SDK v1.x class com.baidu.mapapi.ReverseGeocodeTask (outside vendor code, not on
 * Maven Central). Only the members the app calls. Location comes from the platform LocationManager
 * and addresses from the platform Geocoder; a Geocoder without map data (no address for the point)
 * names the point by its coordinates; a Geocoder error gives the caller's failure path.
 */
package com.baidu.mapapi;

import android.location.Address;
import android.location.Geocoder;

import java.util.List;
import java.util.Locale;

class ReverseGeocodeTask implements Runnable {
	final MKSearch search;
	private final GeoPoint point;

	ReverseGeocodeTask(MKSearch search, GeoPoint point) {
		this.search = search;
		this.point = point;
	}

	@Override
	public void run() {
		MKAddrInfo info = null;
		try {
			List addresses = new Geocoder(search.manager.context).getFromLocation(
					point.latitudeE6 / 1e6, point.longitudeE6 / 1e6, 1);
			if (addresses != null && addresses.size() > 0) {
				Address address = (Address) addresses.get(0);
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
					sb.append(address.getAddressLine(i));
				}
				if (sb.length() > 0) {
					info = new MKAddrInfo();
					info.strAddr = sb.toString();
				}
			} else {
				info = new MKAddrInfo();
				info.strAddr = String.format(Locale.US, "%.6f, %.6f", point.latitudeE6 / 1e6, point.longitudeE6 / 1e6);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		search.manager.handler.post(new AddrResultDelivery(search, info));
	}
}
