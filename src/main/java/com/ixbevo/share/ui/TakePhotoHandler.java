/*
 * Message handler for TakePhotoActivity that runs camera steps by message code. Message 8 decodes
 * the captured JPEG into PaPaApp.cachedBitmap, builds a new photo engine session on it and
 * reapplies the selected filter. Message 0 takes the filter manager's current bitmap, copies it
 * into the cache and routes it by how the activity was started. Other codes show or dismiss
 * loading, initialize the camera, reset focus, update parameters or clear the keep-screen-on flag.
 */
package com.ixbevo.share.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;

import com.um.papa.PaPaApp;
import com.um.papa.R;
import com.um.util.BitmapRecycler;

class TakePhotoHandler extends Handler
{
    final TakePhotoActivity owner;

    TakePhotoHandler(TakePhotoActivity takephotoactivity)
    {
        super();
        owner = takephotoactivity;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch(message.what)
        {
        default:
            break;

        case -1:
            owner.dismissLoading();
            break;

        case 2:
            owner.initializeCamera();
            break;

        case 5:
            owner.requestParameterUpdate(0);
            break;

        case 7:
            owner.resetFocusState();
            break;

        case 0:
            // If the filter manager has no bitmap, nothing is cached or routed, and only the
            // loading indicator closes.
            owner.lastBitmap = owner.filterManager.getCurrentBitmap();
            if(owner.lastBitmap != null)
            {
                // The earlier cached bitmap is recycled before it is replaced, which frees its
                // pixel memory.
                if(PaPaApp.cachedBitmap != null && !PaPaApp.cachedBitmap.isRecycled())
                {
                    PaPaApp.cachedBitmap.recycle();
                    PaPaApp.cachedBitmap = null;
                }
                // A mutable ARGB_8888 copy is cached, so the cache does not share pixels with the
                // filter manager's bitmap.
                PaPaApp.cachedBitmap = owner.lastBitmap.copy(android.graphics.Bitmap.Config.ARGB_8888, true);
                String s = owner.getIntent().getAction();
                // Routing checks these in order. The voice-writing action opens
                // TVoiceWriteActivity, and a push-photo start opens the push image editor with the
                // output URI and path. A capture intent hands the bitmap back to the caller, and
                // otherwise the focus indicator is shown again.
                if(s != null && s.equals(TVoiceWriteActivity.ACTION_TVOICE))
                {
                    owner.startActivity(new Intent(owner.getApplicationContext(), TVoiceWriteActivity.class));
                } else
                if(owner.fromPushPhoto)
                {
                    Intent intent1 = new Intent(owner.getApplicationContext(), PushImageEditActivity.class);
                    intent1.putExtra(MediaStore.EXTRA_OUTPUT, TakePhotoActivity.outputUri);
                    intent1.putExtra(PushImageEditActivity.targetActivityKey, owner.pushImagePath);
                    owner.startActivity(intent1);
                } else
                if(TakePhotoActivity.fromCaptureIntent)
                {
                    owner.deliverCapture(PaPaApp.cachedBitmap);
                } else
                {
                    owner.focusIndicator.show();
                }
                // The chosen filter is saved as lastposition in private preferences. commit()
                // writes synchronously on this thread.
                android.content.SharedPreferences.Editor editor = owner.getSharedPreferences("renvania", Context.MODE_PRIVATE).edit();
                editor.putInt("lastposition", owner.selectedFilter);
                editor.commit();
                // The zoom bar goes back to 0 after each capture that yields a bitmap.
                owner.zoomSeekBar.setProgress(0);
            }
            owner.dismissLoading();
            break;

        case 4:
            // Clearing the flag lets the screen sleep again.
            owner.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            break;

        case 8:
            // The previous cache is recycled first, so cachedBitmap stays null when there is no
            // JPEG data.
            if(PaPaApp.cachedBitmap != null && !PaPaApp.cachedBitmap.isRecycled())
            {
                PaPaApp.cachedBitmap.recycle();
                PaPaApp.cachedBitmap = null;
            }
            if(owner.jpegData != null)
            {
                // The JPEG is saved on its own thread when the previewSave preference is on, which
                // is also the default when it is unset.
                if(owner.getSharedPreferences("renvania", Context.MODE_PRIVATE).getBoolean("previewSave", true))
                {
                    Thread thread = new Thread(new PreviewSaveTask(this));
                    thread.start();
                }
                int i = owner.cameraOrientationManager.getCameraRotation(owner.cameraFacing);
                // The decode angle is the camera rotation plus that rotation's correction factor.
                // The front-camera flag is passed along to the decoder.
                float f1 = owner.cameraOrientationManager.getCorrectionFactor(i) + i;
                boolean flag = owner.cameraOrientationManager.isFrontCamera(owner.cameraFacing);
                // The decoder gets the picture size from the camera parameters and the screen
                // size.
                PaPaApp.cachedBitmap = BitmapRecycler.decodeJpeg(owner.jpegData, owner.parameters.getPictureSize().width, owner.parameters.getPictureSize().height, PaPaApp.screenWidth, PaPaApp.screenHeight, f1, flag);
                owner.lastBitmap = PaPaApp.cachedBitmap;
                // The old engine session is finished before a new bitmap task replaces it, so the
                // activity holds one session at a time.
                if(owner.photoEngineSession != null)
                {
                    owner.photoEngineManager.finishTask(owner.photoEngineSession);
                    owner.photoEngineSession = null;
                }
                owner.photoEngineSession = owner.photoEngineManager.createBitmapTask(owner.handler, owner.lastBitmap);
                // The filter manager must point at the new session before the filter is reapplied.
                owner.filterManager.setEngine(owner.photoEngineSession);
                // The smooth-beauty filter is applied directly rather than through a filter view id
                if(owner.selectedFilter == TakePhotoActivity.DEPLOY_ITEM_SMOOTHBEAUTY)
                    owner.filterManager.applyFilter(owner.selectedFilter);
                else
                {
                    // Apart from DEPLOY_ITEM_SMOOTHBEAUTY, selectedFilter indexes filterViews, so it
                    // must stay within that array.
                    int j = owner.filterViews[owner.selectedFilter].getId();
                    owner.filterManager.selectFilter(j);
                }
            }
            break;

        case 6:
            // Message 6 hides the root layout and shows the loading indicator.
            owner.rootLayout.setVisibility(View.GONE);
            owner.showLoading(owner.getString(R.string.waitting));
            break;
        }
    }
}
