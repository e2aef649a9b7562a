/*
 * Receives the result of a voice download queued by PlayClickListener. On success it plays the URL
 * with the adapter's player listener and, in release mode, counts a play; on any other result it
 * deletes the cache file named after the URL's MD5. Progress reports are ignored.
 */
package com.ixbevo.share.ui;

import com.um.papa.R;
import com.um.papa.download.DownloadListener;
import com.um.papa.mgr.PlaybackQueue;
import com.um.util.Config;
import com.um.util.FileUtils;
import com.um.util.Md5Utils;
import com.um.util.ReportType;
import com.um.util.UsageReporter;

class PlayResultListener implements DownloadListener {
    final PlayClickListener owner;
    PlayResultListener(PlayClickListener owner){
        this.owner = owner;
    }
    
    @Override
    public void onProgress(String path, int progress) {
        
    }

    @Override
    public void onResult(String url, int resultCode) {
        // Only result code 1 counts as success; every other code takes the delete branch.
        if (resultCode == 1) {
            PlaybackQueue.getInstance().play(FileUtils.voiceTimelineDir, url, owner.adapter.playerListener);
            if (Config.releaseMode) {    
                UsageReporter.reportUsage(owner.adapter.activity.getApplicationContext(), ReportType.ReportType_SoundDiary_UseCnt, R.string.VoiceDiary_Play, null);
            }
        } else {
            FileUtils.deleteFile(FileUtils.voiceTimelineDir + Md5Utils.md5(url));
        }
    }
}
