/*
 * Runnable posted during recording that shows the elapsed time in recordTimeText and stores it in
 * voiceDuration, so the latest progress value is kept.
 */
package com.ixbevo.share.ui;

import com.um.papa.R;

class RecordTimeUpdater implements Runnable
{
    final VoiceRecordCallback owner;
    private final int time;

    RecordTimeUpdater(VoiceRecordCallback callback, int i)
    {
        owner = callback;
        time = i;
    }

    @Override
    public void run()
    {
        owner.owner.recordTimeText.setText(String.format(owner.owner.getString(R.string.Sounddiayr_record_total_time), new Object[] {
            Integer.valueOf(time)
        }));
        owner.owner.voiceDuration = time;
    }
}
