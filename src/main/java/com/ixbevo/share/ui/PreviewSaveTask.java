/*
 * Runnable that calls saveCapturedImage on the handler's activity. TakePhotoHandler runs it on a
 * separate thread.
 */
package com.ixbevo.share.ui;

class PreviewSaveTask implements Runnable
{
    final TakePhotoHandler owner;

    PreviewSaveTask(TakePhotoHandler takephotohandler)
    {
        owner = takephotohandler;
    }

    @Override
    public void run()
    {
        owner.owner.saveCapturedImage();
    }
}
