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
        // Null frames are ignored and are not counted.
        if(abyte0 == null)
            return;
        Log.w("onPreviewFrame", (new StringBuilder()).append("date.length is").append(abyte0.length).toString());
        owner.frameCounter = 1 + owner.frameCounter;
        // Takes the picture on the second preview frame
        if(owner.frameCounter == 2)
        {
            // The callback is removed before capturing, so later frames cannot raise the counter
            // again or trigger a second picture.
            owner.camera.setPreviewCallback(null);
            owner.camera.takePicture(owner.shutterCallback, null, null, new PictureCallbackHandler(owner, null));
        }
    }
}
