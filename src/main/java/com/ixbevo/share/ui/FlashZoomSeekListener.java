/*
 * Seek bar listener that applies zoom bar moves to the camera. Start and stop events are ignored.
 */
package com.ixbevo.share.ui;

import com.um.ui.FlashSeekBar;
import com.um.ui.FlashSeekBarListener;

class FlashZoomSeekListener
    implements FlashSeekBarListener
{
    final TakePhotoActivity owner;

    FlashZoomSeekListener(TakePhotoActivity takephotoactivity)
    {
        owner = takephotoactivity;
    }

    @Override
    public void onSeekStart(FlashSeekBar flashseekbar)
    {
    }

    @Override
    public void onSeekProgress(FlashSeekBar flashseekbar, int i, boolean flag)
    {
        // The zoom changes only when flag is true. Any running auto-focus is cancelled before
        // setZoom.
        if(flag)
        {
            owner.camera.cancelAutoFocus();
            owner.setZoom(i);
        }
    }

    @Override
    public void onSeekStop(FlashSeekBar flashseekbar)
    {
    }
}
