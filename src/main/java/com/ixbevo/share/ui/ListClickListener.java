/*
 * Handles play and delete clicks in preview list rows. For play, it strips the "A:" prefix from
 * the button tag to get the voice key. Local paths and already cached files play at once. Any
 * other key is downloaded first, and PlayCallback starts playback once the download is done.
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

/**
 * 列表项中的一些点击事件处理
 */
class ListClickListener implements View.OnClickListener {
	final VoiceListAdapter owner;

	ListClickListener(VoiceListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.playBtn: {
			String diaryKey = ((String) v.getTag()).substring("A:".length());
			// Keys under the storage root are local files, so they play directly without checking
			// the cache.
			if (diaryKey.startsWith(FileUtils.storageRoot)) {
				PlaybackQueue.getInstance().play(FileUtils.voiceTimelineDir, diaryKey, owner.playerCallback);
				if (Config.releaseMode) {
					UsageReporter.reportUsage(owner.activity, ReportType.ReportType_SoundDiary_UseCnt, R.string.VoiceDiary_Play, null);
				}
			} else {
				// 判断文件是否存在
				if (FileUtils.fileExists(FileUtils.voiceTimelineDir + Md5Utils.md5(diaryKey))) {
					PlaybackQueue.getInstance().play(FileUtils.voiceTimelineDir, diaryKey, owner.playerCallback);
					if (Config.releaseMode) {
						UsageReporter.reportUsage(owner.activity, ReportType.ReportType_SoundDiary_UseCnt, R.string.VoiceDiary_Play, null);
					}
				} else {
					// Earlier downloads are cancelled before the new request is queued.
					DownloadManager.getInstance().cancelAll();
					DownloadManager.getInstance().enqueue(new DownloadRequest(diaryKey, FileUtils.voiceTimelineDir, "", ""), new PlayCallback(this));
				}
			}
			break;
		}

		case R.id.delBtn:
			owner.activity.showDeleteDialog();
			break;
		default:
			break;
		}
	}
}
