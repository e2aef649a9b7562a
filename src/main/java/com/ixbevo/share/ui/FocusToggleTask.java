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
        boolean flag;
        if(!owner.startCamera())
            flag = true;
        else
            flag = false;
        // cameraFailed is true exactly when startCamera returns false.
        owner.cameraFailed = flag;
    }
}
