/*
 * Applies a loaded avatar bitmap to the account screen's head image, but only for the image key
 * currently stored as the view's tag.
 */
package com.ixbevo.share.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.um.papa.image.ImageLoadCallback;

class AvatarLoadCallback
    implements ImageLoadCallback
{
    final AccountMgrActivity owner;

    AvatarLoadCallback(AccountMgrActivity accountmgractivity)
    {
        owner = accountmgractivity;
    }

    @Override
    public void onImageLoaded(String s, Bitmap bitmap)
    {
        // A result whose key no longer matches the tag, or a null bitmap, is dropped. Off the UI
        // thread the update is posted through the handler as an AvatarSetTask, because views are
        // changed on their own thread.
        if(s.equals(owner.headImage.getTag()) && bitmap != null)
            if(Thread.currentThread() != owner.uiThread)
                owner.handler.post(new AvatarSetTask(this, bitmap));
            else
                owner.headImage.setImageDrawable(new BitmapDrawable(bitmap));
    }
}
