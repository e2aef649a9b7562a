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
        owner.lastFocusTime = System.currentTimeMillis();
        // timeA is the shutter lag since capture start. lastFocusTime is reused as the shutter
        // time by the picture callback.
        owner.timeA = owner.lastFocusTime - owner.captureStartTime;
        Log.v("CameraMain", (new StringBuilder()).append("mShutterLag = ").append(owner.timeA).append("ms").toString());
        owner.resetFocusState();
        owner.showLoading(owner.getString(R.string.waitting));
    }
}
