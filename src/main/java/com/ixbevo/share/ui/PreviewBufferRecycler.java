/*
 * Returns processed preview frame buffers to the camera so it can fill them again, and skips null
 * buffers or a missing camera.
 */
package com.ixbevo.share.ui;

import com.um.photoengine.BufferReleaser;

class PreviewBufferRecycler
    implements BufferReleaser
{
    final TakePhotoActivity owner;

    PreviewBufferRecycler(TakePhotoActivity takephotoactivity)
    {
        owner = takephotoactivity;
    }

    @Override
    public void release(byte abyte0[])
    {
        if(abyte0 != null && owner.camera != null)
            owner.camera.addCallbackBuffer(abyte0);
    }
}
