/*
 * Turns a single tap on the preview into a focus request at the tapped point when the camera is
 * ready and not zooming.
 */
package com.ixbevo.share.ui;

import android.view.MotionEvent;

class TapFocusGestureListener extends android.view.GestureDetector.SimpleOnGestureListener
{
    final TakePhotoActivity owner;

    TapFocusGestureListener(TakePhotoActivity takephotoactivity)
    {
        owner = takephotoactivity;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionevent)
    {
        boolean flag = true;
        // The tap is ignored and false is returned while paused, when capture is not possible,
        // without smooth zoom support, or while smoothZoomState is not 0.
        if(!owner.paused && owner.canCapture() && owner.smoothZoomSupported && owner.smoothZoomState == 0)
        {
            int i = owner.focusIndicator.getWidth();
            int j = owner.focusIndicator.getHeight();
            // Center the focus indicator on the tapped point
            owner.focusIndicator.setPosition(Math.max(0, (int)motionevent.getX() - i / 2), Math.max((int)motionevent.getY() - j / 2, 0));
            owner.updateAutoFocus(flag);
            // pendingFlag makes AutoFocusCallbackHandler schedule a focus reset after this focus
            // finishes.
            owner.pendingFlag = flag;
        } else
        {
            flag = false;
        }
        return flag;
    }
}
