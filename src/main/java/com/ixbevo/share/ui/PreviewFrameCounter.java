/*
 * Preview callback that counts incoming frames in pendingCaptureCount_value and takes a picture
 * when the count reaches two.
 */
package com.ixbevo.share.ui;

import android.hardware.Camera;
import android.util.Log;

class PreviewFrameCounter implements Camera.PreviewCallback
{
    final TakePhotoActivity owner;

    PreviewFrameCounter(TakePhotoActivity takephotoactivity)
    {
        owner = takephotoactivity;
    }

    @Override
    public void onPreviewFrame(byte abyte0[], Camera camera)
    {
        // Null frames are neither logged nor counted.
        if(abyte0 == null)
            return;
        Log.w("onPreviewFrame", (new StringBuilder()).append("date.length is").append(abyte0.length).toString());
        owner.pendingCaptureCount_value = 1 + owner.pendingCaptureCount_value;
        // Takes the picture on the second preview frame
        if(owner.pendingCaptureCount_value == 2)
        {
            // The callback is cleared first so no further frames are counted and takePicture runs
            // once. The JPEG goes to a new PictureCallbackHandler.
            owner.camera.setPreviewCallback(null);
            owner.camera.takePicture(owner.shutterCallback, null, null, new PictureCallbackHandler(owner, null));
        }
    }
}
