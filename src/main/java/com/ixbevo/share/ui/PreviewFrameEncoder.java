/*
 * Wraps each camera preview frame in a FrameBuffer and hands it to the activity's photo engine
 * session. The buffer carries the preview size and the rotation values from the orientation
 * manager. Its flag is fixed at construction from the device fingerprint, and bit 1 is added for
 * the front camera.
 */
package com.ixbevo.share.ui;

import android.hardware.Camera;
import com.um.papa.mgr.DeviceFingerprint;
import com.um.photoengine.FrameBuffer;

class PreviewFrameEncoder
    implements Camera.PreviewCallback
{
    final TakePhotoActivity owner;
    int rotationFlag;

    PreviewFrameEncoder(TakePhotoActivity takephotoactivity)
    {
        owner = takephotoactivity;
        // Devices matched by their fingerprint get flag 8
        byte byte0;
        if(TakePhotoActivity.findMatchingIndex(DeviceFingerprint.getDeviceFingerprint()) != -1)
            byte0 = 8;
        else
            byte0 = 0;
        rotationFlag = byte0;
    }

    @Override
    public void onPreviewFrame(byte abyte0[], Camera camera)
    {
        owner.cameraOrientationManager.snapshotOrientation();
        int i = owner.cameraOrientationManager.getPreviewRotation(owner.cameraFacing);
        int j = owner.cameraOrientationManager.getRotationOffset();
        boolean flag = owner.cameraOrientationManager.isFrontCamera(owner.cameraFacing);
        int k = rotationFlag;
        // Flags combine by bit: 8 for a matched device plus 1 for the front camera, so k is 0, 1,
        // 8 or 9. For example, a matched device on the front camera gives 9.
        if(flag)
            k |= 1;
        FrameBuffer framebuffer = new FrameBuffer(abyte0, 0, k, i, j, owner.previewWidth, owner.previewHeight, owner.sessionListener);
        owner.photoEngineSession.process(framebuffer);
    }
}
