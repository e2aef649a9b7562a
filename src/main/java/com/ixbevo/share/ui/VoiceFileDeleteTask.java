/*
 * Runnable that deletes the file at TVoiceWriteActivity's voicePath. VoiceWriteDialogListener runs
 * it on a separate thread.
 */
package com.ixbevo.share.ui;

import com.um.util.FileUtils;

class VoiceFileDeleteTask implements Runnable
{
    final VoiceWriteDialogListener owner;

    VoiceFileDeleteTask(VoiceWriteDialogListener listener)
    {
        owner = listener;
    }

    @Override
    public void run()
    {
        FileUtils.deleteFile(owner.owner.voicePath);
    }
}
