package com.ixbevo.share.ui;

import android.os.Bundle;
import android.view.View;

import com.um.papa.R;
import com.um.ui.DialogListener;

/**
 * Handles the discard-recording dialog and keeps it from staying open after any button press.
 */
class VoiceWriteDialogListener implements DialogListener
{
    final TVoiceWriteActivity owner;

    VoiceWriteDialogListener(TVoiceWriteActivity activity)
    {
        owner = activity;
    }

    @Override
    public void onDialogCreated(Bundle bundle)
    {
    }

    @Override
    public void onDialogClick(View view)
    {
        // This runs for either button, so the dialog always closes. It runs first, because
        // finish() clears exitDialog while it is showing.
        owner.exitDialog.dismiss();
        // The left button discards the recording. The file is deleted on a worker thread and the
        // activity finishes.
        if(view.getId() == R.id.common_dialog_button_left)
        {
            (new Thread(new VoiceFileDeleteTask(this))).start();
            owner.finish();
        }
    }
}
