package com.ixbevo.share.ui;

import android.content.Context;
import android.hardware.Camera;
import android.location.Location;
import android.media.AudioManager;
import android.util.Log;

import com.um.util.Config;

final class PictureCallbackHandler
    implements android.hardware.Camera.PictureCallback
{
    final TakePhotoActivity owner;

    /**
     * The location argument is ignored.
     */
    public PictureCallbackHandler(TakePhotoActivity takephotoactivity, Location location)
    {
        owner = takephotoactivity;
    }

    @Override
    public void onPictureTaken(byte abyte0[], Camera camera)
    {
        // A picture that arrives after pause is dropped, and the ringer mode is left unrestored.
        if(owner.paused)
            return;
        if(Config.debugMode && abyte0 != null)
            Log.w("onPictureTaken", (new StringBuilder()).append("JPEG Data:").append(abyte0.length).toString());
        owner.resumeTime = System.currentTimeMillis();
        // pictureDisplayedToJpegCallbackTime is the delay before message 8 decodes the JPEG. For
        // example, focus start 1000 and resume 1350 give 350 ms. It falls back to 200 ms when no
        // focus or preview timestamps exist.
        if(owner.focusStartTime != 0L)
        {
            owner.shutterToPictureDisplayedTime = owner.focusStartTime - owner.shutterCallbackTime;
            owner.pictureDisplayedToJpegCallbackTime = owner.resumeTime - owner.focusStartTime;
        } else
        {
            if(owner.shutterCallbackTime != 0L && owner.lastPreviewTime != 0L)
            {
                owner.shutterToPictureDisplayedTime = owner.lastPreviewTime - owner.shutterCallbackTime;
                owner.pictureDisplayedToJpegCallbackTime = owner.resumeTime - owner.lastPreviewTime;
            } else
            {
                owner.pictureDisplayedToJpegCallbackTime = 200L;
            }
        }
        Log.v("CameraMain", (new StringBuilder()).append("mPictureDisplayedToJpegCallbackTime = ").append(owner.pictureDisplayedToJpegCallbackTime).append("ms").toString());
        owner.jpegData = abyte0;
        Log.w("takephoto", (new StringBuilder()).append("mImageCapture.mCaptureOnlyData is ").append(owner.jpegData.length).toString());
        // Message 8 builds the bitmap after pictureDisplayedToJpegCallbackTime ms. The ringer mode
        // saved before the shot is then restored.
        owner.handler.sendEmptyMessageDelayed(8, owner.pictureDisplayedToJpegCallbackTime);
        ((AudioManager)owner.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(owner.originalRingerMode);
    }
}
