/*
 * Handles the buttons of an upgrade dialog. The right button closes the dialog, and the left
 * button opens a download page in a browser through an ACTION_VIEW intent.
 */
package com.ixbevo.share.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.um.papa.R;
import com.um.ui.CommonDialog;
import com.um.ui.DialogListener;

class UpgradeDialogListener implements DialogListener
{
    final TakePhotoActivity owner;
    private final CommonDialog dialog;

    UpgradeDialogListener(TakePhotoActivity takephotoactivity, CommonDialog commondialog)
    {
        owner = takephotoactivity;
        dialog = commondialog;
    }

    @Override
    public void onDialogCreated(Bundle bundle)
    {
    }

    @Override
    public void onDialogClick(View view)
    {
        // Clicks on any other view id do nothing.
        switch(view.getId())
        {
        case R.id.common_dialog_button_right:
            dialog.dismiss();
            return;

        // The left button starts the browser but leaves the dialog open. Only the right button
        // dismisses it.
        case R.id.common_dialog_button_left:
            Uri uri = Uri.parse("http://www.vendor.example/index.php?m=Product&a=download&pid=mocha&platformid=1");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            owner.startActivity(intent);
            break;
        }
    }
}
