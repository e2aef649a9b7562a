/*
 * Receives a location fix for the share screen. With a fix, it stores the coordinates and starts a
 * Baidu reverse geocode whose answer goes to the activity's searchListener. Without one, it resets
 * the location button and shows a failure dialog.
 */
package com.ixbevo.share.ui;

import android.app.Dialog;
import android.location.Location;
import android.view.View;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKSearch;
import com.open.map.MapEngine;
import com.um.papa.R;
import com.um.util.DialogUtils;

class ShareLocationListener implements LocationListener {
	final ShareActivity activity;

	ShareLocationListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLocationChanged(Location location) {
		boolean found = location != null ? true : false;
		if (found) {
			activity.longitude = location.getLongitude();
			activity.latitude = location.getLatitude();

			try {
				MKSearch search = new MKSearch();
				search.init(MapEngine.getInstance().mapManager,
						activity.searchListener);
				// GeoPoint takes whole micro-degrees, so a latitude of 39.915123 becomes 39915123,
				// and the int cast drops any further digits.
				int latitude = (int) (location.getLatitude() * 1e6);
				int longitude = (int) (location.getLongitude() * 1e6);
				GeoPoint pt = new GeoPoint(latitude, longitude);
				search.reverseGeocode(pt);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// The same reset as in ReverseGeocodeListener, but with the unselected button image.
			activity.locating = false;
			activity.locationButton.setVisibility(View.VISIBLE);
			activity.locationProgress.setVisibility(View.INVISIBLE);
			activity.locationButton
					.setBackgroundResource(R.drawable.img_share_location_un);
			Dialog dialog = DialogUtils.createDialog(activity,
					activity.getString(R.string.share_getlocation_failed),
					false, true, true);
			// A tap outside the dialog dismisses it.
			dialog.setCanceledOnTouchOutside(true);
		}
	}
}
