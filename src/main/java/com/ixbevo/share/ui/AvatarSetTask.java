/*
 * Runnable posted by AvatarLoadCallback that sets its stored bitmap as the account screen's head
 * image when the handler runs it.
 */
package com.ixbevo.share.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

class AvatarSetTask implements Runnable
{
    final AvatarLoadCallback owner;
    private final Bitmap bitmap;

    AvatarSetTask(AvatarLoadCallback avatarloadcallback, Bitmap bitmap1)
    {
        owner = avatarloadcallback;
        bitmap = bitmap1;
    }

    @Override
    public void run()
    {
        owner.owner.headImage.setImageDrawable(new BitmapDrawable(bitmap));
    }
}
