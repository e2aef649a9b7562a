/*
 * Recording listener that posts each start, progress and finish event to TVoiceWriteActivity's
 * handler as a Runnable. The UI updates therefore run on the handler's thread, not the calling
 * thread.
 */
package com.ixbevo.share.ui;

import com.um.papa.mgr.RecordingListener;

class VoiceRecordCallback implements RecordingListener
{
    final TVoiceWriteActivity owner;

    VoiceRecordCallback(TVoiceWriteActivity activity)
    {
        owner = activity;
    }

    @Override
    public void onRecordingStarted(String s)
    {
        owner.handler.post(new RecordStartUiUpdater(this));
    }

    @Override
    public void onRecordingFinished(String s, int time)
    {
        // Finish and progress events both carry the elapsed time, and their tasks copy it into
        // voiceDuration.
        owner.handler.post(new RecordFinishTask(this, time));
    }

    @Override
    public void onRecordingProgress(String s, int time)
    {
        owner.handler.post(new RecordTimeUpdater(this, time));
    }
}
