/*
 * Shutter callback that timestamps the shutter, logs the lag since capture start, resets the focus
 * state and shows the waiting indicator.
 */
package com.ixbevo.share.ui;

import android.util.Log;

import com.um.papa.R;

final class ShutterLagCallback
    implements android.hardware.Camera.ShutterCallback
{
    final TakePhotoActivity owner;

    ShutterLagCallback(TakePhotoActivity takephotoactivity)
    {
        owner = takephotoactivity;
    }

    @Override
    public void onShutter()
    {
        // captureStartTime must be set before takePicture. Otherwise the lag is measured from an
        // older value.
        owner.shutterCallbackTime = System.currentTimeMillis();
        // shutterLag is the time since capture start. The picture callback also measures from
        // shutterCallbackTime.
        owner.shutterLag = owner.shutterCallbackTime - owner.captureStartTime;
        Log.v("CameraMain", (new StringBuilder()).append("mShutterLag = ").append(owner.shutterLag).append("ms").toString());
        owner.resetFocusState();
        owner.showLoading(owner.getString(R.string.waitting));
    }
}
