package com.ixbevo.share.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyDialogListener
    implements android.content.DialogInterface.OnKeyListener
{
    final TakePhotoActivity owner;

    BackKeyDialogListener(TakePhotoActivity takephotoactivity)
    {
        owner = takephotoactivity;
    }

    @Override
    public boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent)
    {
        // Returning true consumes every key, so all other keys are
        // swallowed while the dialog is showing.
        if(i == KeyEvent.KEYCODE_BACK)
            owner.finish();
        return true;
    }
}
