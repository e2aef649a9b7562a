/*
 * Keeps the most recent device orientation from Android's orientation sensor, rounded with
 * StringUtils.roundOrientation, for CameraOrientationManager.snapshotOrientation to read.
 * ORIENTATION_UNKNOWN readings, which arrive when the device lies near flat, are ignored so the
 * last known value stays. The value is 0 until the first reading, and readings only arrive between
 * enable and disable.
 */
package com.um.papa.mgr;

import android.content.Context;
import android.view.OrientationEventListener;

import com.um.util.StringUtils;

class DeviceOrientationListener extends OrientationEventListener {
    final CameraOrientationManager owner;
    int lastOrientation = 0;
    
    public DeviceOrientationListener(CameraOrientationManager owner, Context context) {
        super(context);
        this.owner = owner;
    }
    
    public int getLastOrientation() {
        return lastOrientation;    
    }
    
    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
            orientation = StringUtils.roundOrientation(orientation);
            lastOrientation = orientation;
        }
    }
}
