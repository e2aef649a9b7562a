/*
 * Stand-in for the Baidu Map SDK v1.x class com.baidu.mapapi.MKLocationManager (outside vendor code, not on
 * Maven Central). Only the members the app calls. Location comes from the platform LocationManager
 * and addresses from the platform Geocoder; no fix or no address gives the caller's failure path.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Each registered listener gets the current fix once per start, on the main thread.
 */
public class MKLocationManager {
	final BMapManager manager;
	final ArrayList listeners = new ArrayList();

	MKLocationManager(BMapManager manager) {
		this.manager = manager;
	}

	public void requestLocationUpdates(LocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
		if (manager.started) {
			manager.handler.post(new LocationDelivery(this, listener));
		}
	}

	public void removeUpdates(LocationListener listener) {
		listeners.remove(listener);
	}

	void deliverAll() {
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			manager.handler.post(new LocationDelivery(this, (LocationListener) it.next()));
		}
	}

	/**
	 * The newest last-known fix of the enabled providers, or null.
	 */
	Location currentLocation() {
		Location best = null;
		try {
			LocationManager lm = (LocationManager) manager.context
					.getSystemService(Context.LOCATION_SERVICE);
			List providers = lm.getProviders(true);
			for (int i = 0; i < providers.size(); i++) {
				Location loc = lm.getLastKnownLocation((String) providers.get(i));
				if (loc != null && (best == null || loc.getTime() > best.getTime())) {
					best = loc;
				}
			}
		} catch (SecurityException e) {
			best = null;
		}
		return best;
	}
}
