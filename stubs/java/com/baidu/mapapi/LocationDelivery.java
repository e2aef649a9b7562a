/*
 * Stand-in for the Baidu Map SDK v1.x class com.baidu.mapapi.LocationDelivery (outside vendor code, not on
 * Maven Central). Only the members the app calls. Location comes from the platform LocationManager
 * and addresses from the platform Geocoder; no fix or no address gives the caller's failure path.
 */
package com.baidu.mapapi;

class LocationDelivery implements Runnable {
	final MKLocationManager owner;
	private final LocationListener listener;

	LocationDelivery(MKLocationManager owner, LocationListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void run() {
		// Skipped when the listener was removed or the manager stopped in the meantime.
		if (owner.manager.started && owner.listeners.contains(listener)) {
			listener.onLocationChanged(owner.currentLocation());
		}
	}
}
