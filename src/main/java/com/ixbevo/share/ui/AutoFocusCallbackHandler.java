/*
 * Receives the camera's auto-focus result and moves TakePhotoActivity's focus state to success or
 * fail. If a shutter press was waiting on focus, it then takes the picture. It always refreshes
 * the focus indicator, and when a tap set pendingFlag it schedules a focus reset.
 */
package com.ixbevo.share.ui;

import android.hardware.Camera;
import android.media.ToneGenerator;
import android.util.Log;

final class AutoFocusCallbackHandler
    implements android.hardware.Camera.AutoFocusCallback
{
    final TakePhotoActivity owner;

    AutoFocusCallbackHandler(TakePhotoActivity takephotoactivity)
    {
        owner = takephotoactivity;
    }

    @Override
    public void onAutoFocus(boolean flag, Camera camera)
    {
        Log.v("CameraMain", (new StringBuilder()).append("mAutoFocusTime = ").append(System.currentTimeMillis()).append("ms").toString());
        // The pressed state means a capture was waiting on focus, so the picture is taken whatever
        // the result. The focusing state plays a tone instead. Both record success or failure.
        if(owner.focusState == TakePhotoActivity.focusState_pressed)
        {
            if(flag)
                owner.focusState = TakePhotoActivity.focusState_success;
            else
                owner.focusState = TakePhotoActivity.focusState_fail;
            owner.takePicture();
        } else
        if(owner.focusState == TakePhotoActivity.focusState_focusing)
        {
            if(owner.toneGenerator != null)
                owner.toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
            if(flag)
                owner.focusState = TakePhotoActivity.focusState_success;
            else
                owner.focusState = TakePhotoActivity.focusState_fail;
        }
        // The indicator is refreshed in every state, including states that neither branch above
        // changes.
        owner.updateFocusIndicator();
        if(owner.pendingFlag)
        {
            // In TakePhotoHandler, message 7 resets the focus state, and here it is sent 200 ms
            // later. Clearing pendingFlag means one reset per tap.
            owner.handler.sendEmptyMessageDelayed(7, 200L);
            owner.pendingFlag = false;
        }
    }
}
