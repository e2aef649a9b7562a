/*
 * Baidu search listener that acts only on the address lookup started by ShareLocationListener. It
 * writes the found address, or a failure text, to the location label and then resets the location
 * button. The route, bus and POI callbacks are left empty.
 */
package com.ixbevo.share.ui;

import android.view.View;

import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.um.papa.R;

class ReverseGeocodeListener implements MKSearchListener {
	final ShareActivity activity;

	ReverseGeocodeListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGetAddrResult(MKAddrInfo info, int error) {
		// Success needs error 0 and a non-null info. Only then is activity.location set, so a
		// failed lookup leaves any earlier address in place.
		if (error == 0 && info != null) {
			activity.locationText.setText(info.strAddr);
			activity.location = info.strAddr;
		} else {
			activity.locationText
					.setText(activity
							.getString(R.string.share_location_reverseGeocodeFailed));
		}

		// Runs on both paths: it ends the locating state, swaps the progress view back to the
		// button and shows the pressed button image.
		activity.locating = false;
		activity.locationButton.setVisibility(View.VISIBLE);
		activity.locationProgress.setVisibility(View.INVISIBLE);
		activity.locationButton
				.setBackgroundResource(R.drawable.img_share_location_pressed);
	}

	@Override
	public void onGetBusDetailResult(MKBusLineResult result, int error) {
	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
	}

	@Override
	public void onGetPoiResult(MKPoiResult result, int type, int error) {
	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
	}
}
