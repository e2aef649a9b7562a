/*
 * Runnable that sets the view it was built with back to enabled when it runs, for example when
 * posted to a handler.
 */
package com.ixbevo.share.ui;

import android.view.View;

class EnableViewTask implements Runnable
{
    final TakePhotoActivity owner;
    private final View view;

    EnableViewTask(TakePhotoActivity takephotoactivity, View view1)
    {
        owner = takephotoactivity;
        view = view1;
    }

    @Override
    public void run()
    {
        view.setEnabled(true);
    }
}
