/*
 * Handles taps on a row's play button, whose tag carries the audio path. Local paths and bundled
 * resources play at once, and so do cached remote files. Otherwise the file is downloaded first,
 * and PlayResultListener starts playback when the download reports its result.
 */
package com.ixbevo.share.ui;

import android.view.View;

import com.um.papa.R;
import com.um.papa.download.DownloadManager;
import com.um.papa.download.DownloadRequest;
import com.um.papa.mgr.PlaybackQueue;
import com.um.util.Config;
import com.um.util.FileUtils;
import com.um.util.Md5Utils;
import com.um.util.ReportType;
import com.um.util.UsageReporter;

class PlayClickListener implements View.OnClickListener {
    final VoiceDiaryAdapter adapter;
    PlayClickListener(VoiceDiaryAdapter adapter){
        this.adapter = adapter;
    }
    
    @Override
    public void onClick(View v) {
        // Strips the "A:" prefix that VoiceDiaryAdapter puts on play-button tags; e.g. the tag
        // "A:abc" gives the path "abc".
        String path = ((String)v.getTag()).substring("A:".length());
        // Paths under storageRoot or bundled Android resources play directly, without the cache
        // lookup.
        if (path.startsWith(FileUtils.storageRoot) || path.startsWith("file:///android_res")) {
            PlaybackQueue.getInstance().play(FileUtils.voiceTimelineDir, path, adapter.playerListener);
        } else {
            // Remote audio is cached in voiceTimelineDir under the MD5 of its URL;
            // PlayResultListener deletes that same name when a download fails.
            final String cachedPath = FileUtils.voiceTimelineDir + Md5Utils.md5(path);
            if (FileUtils.fileExists(cachedPath)) {
                PlaybackQueue.getInstance().play(FileUtils.voiceTimelineDir, path, adapter.playerListener);
                // A play is counted here only on the cached branch; for downloads
                // PlayResultListener counts it on success, and the direct local branch counts
                // nothing.
                if (Config.releaseMode) {    
                    UsageReporter.reportUsage(adapter.activity.getApplicationContext(), ReportType.ReportType_SoundDiary_UseCnt, R.string.VoiceDiary_Play, null);
                }
            } else {
                // Calls cancelAll on the manager before queueing this download.
                DownloadManager.getInstance().cancelAll();
                DownloadManager.getInstance().enqueue(new DownloadRequest(path, FileUtils.voiceTimelineDir, "", ""), 
                        new PlayResultListener(this));
            }
        }
    }
}
