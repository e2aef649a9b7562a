/*
 * Bridges playback callbacks to the UI thread. Finish and progress events are each posted to the
 * activity's handler as a runnable built with the audio path, and a finished playback also counts
 * a play in release mode.
 */
package com.ixbevo.share.ui;

import com.um.papa.R;
import com.um.papa.mgr.PlaybackListener;
import com.um.util.Config;
import com.um.util.ReportType;
import com.um.util.UsageReporter;

class PlayerListener implements PlaybackListener {
    final VoiceDiaryAdapter adapter;
    PlayerListener(VoiceDiaryAdapter adapter){
        this.adapter = adapter;
    }
    
    @Override
    public void onPlaybackFinished(String audioPath) {
        adapter.activity.handler.post(new PlaybackStateUpdater(this, audioPath));
        if (Config.releaseMode) {    
            UsageReporter.reportUsage(adapter.activity.getApplicationContext(), ReportType.ReportType_SoundDiary_UseCnt, R.string.VoiceDiary_Play, null);
        }
    }

    @Override
    public void onPlaybackProgress(String audioPath, final int durationSeconds) {
        // durationSeconds is passed on as the elapsed position, which PlayProgressUpdater caps at
        // the entry's length.
        adapter.activity.handler.post(new PlayProgressUpdater(this, audioPath, durationSeconds));
    }
}
