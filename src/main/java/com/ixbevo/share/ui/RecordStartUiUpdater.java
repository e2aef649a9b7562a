package com.ixbevo.share.ui;

import android.view.View;

import com.um.papa.R;

class RecordStartUiUpdater implements Runnable
{
    final VoiceRecordCallback owner;

    RecordStartUiUpdater(VoiceRecordCallback callback)
    {
        owner = callback;
    }

    @Override
    public void run()
    {
        // All three views may have been hidden by an earlier too-short result,
        // so they are shown again and the counter restarts at 0.
        owner.owner.tipLayout.setVisibility(View.VISIBLE);
        owner.owner.recordTimeText.setVisibility(View.VISIBLE);
        owner.owner.recordingTip.setVisibility(View.VISIBLE);
        owner.owner.recordTimeText.setText(String.format(owner.owner.getString(R.string.Sounddiayr_record_total_time), new Object[] {
            Integer.valueOf(0)
        }));
        owner.owner.recordingTip.setText(R.string.sounddiary_recording);
    }
}
