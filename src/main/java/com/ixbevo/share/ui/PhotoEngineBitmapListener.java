/*
 * Result listener that passes each bitmap from the photo engine to TakePhotoActivity.drawFrame and
 * ignores the two integer arguments.
 */
package com.ixbevo.share.ui;

import android.graphics.Bitmap;
import com.um.photoengine.ResultListener;

class PhotoEngineBitmapListener
    implements ResultListener
{
    final TakePhotoActivity owner;

    PhotoEngineBitmapListener(TakePhotoActivity takephotoactivity)
    {
        owner = takephotoactivity;
    }

    @Override
    public void onResult(int i, int j, Bitmap bitmap)
    {
        owner.drawFrame(bitmap);
    }
}
