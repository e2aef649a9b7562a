/*
 * Idle handler that creates the photo save directory when the message queue goes idle. Returning
 * false removes it after one run.
 */
package com.ixbevo.share.ui;

class IdleCameraCleaner
    implements android.os.MessageQueue.IdleHandler
{
    final TakePhotoActivity owner;

    IdleCameraCleaner(TakePhotoActivity takephotoactivity)
    {
        owner = takephotoactivity;
    }

    @Override
    public boolean queueIdle()
    {
        TakePhotoActivity.createSaveDirectory();
        return false;
    }
}
