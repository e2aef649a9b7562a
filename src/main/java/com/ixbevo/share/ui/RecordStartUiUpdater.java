package com.ixbevo.share.ui;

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
        // 0 is View.VISIBLE. All three views may have been hidden by an earlier too-short result,
        // so they are shown again and the counter restarts at 0.
        owner.owner.tipLayout.setVisibility(0);
        owner.owner.recordTimeText.setVisibility(0);
        owner.owner.recordingTip.setVisibility(0);
        owner.owner.recordTimeText.setText(String.format(owner.owner.getString(R.string.Sounddiayr_record_total_time), new Object[] {
            Integer.valueOf(0)
        }));
        owner.owner.recordingTip.setText(R.string.sounddiary_recording);
    }
}
