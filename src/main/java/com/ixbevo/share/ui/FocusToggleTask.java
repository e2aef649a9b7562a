/*
 * Runnable that starts the camera and sets cameraFailed when startCamera() returns false.
 */
package com.ixbevo.share.ui;

class FocusToggleTask implements Runnable
{
    final TakePhotoActivity owner;

    FocusToggleTask(TakePhotoActivity takephotoactivity)
    {
        owner = takephotoactivity;
    }

    @Override
    public void run()
    {
        owner.cameraFailed = !owner.startCamera();
    }
}
