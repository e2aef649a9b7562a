/*
 * Acts on a finished voice download on the UI handler. Result code 1 plays the downloaded key and,
 * in release mode, reports usage. Any other code deletes the cache file.
 */
package com.ixbevo.share.ui;

import com.um.papa.R;
import com.um.papa.mgr.PlaybackQueue;
import com.um.util.Config;
import com.um.util.FileUtils;
import com.um.util.Md5Utils;
import com.um.util.ReportType;
import com.um.util.UsageReporter;

class PlayCallbackRunnable implements Runnable {
	final PlayCallback owner;
	private final int resultCode;
	private final String tag;

	PlayCallbackRunnable(PlayCallback owner, int resultCode, String tag) {
		this.owner = owner;
		this.resultCode = resultCode;
		this.tag = tag;
	}

	@Override
	public void run() {
		if (resultCode == 1) {
			PlaybackQueue.getInstance().play(FileUtils.voiceTimelineDir, tag, owner.owner.owner.playerCallback);
			if (Config.releaseMode) {
				UsageReporter.reportUsage(owner.owner.owner.activity, ReportType.ReportType_SoundDiary_UseCnt, R.string.VoiceDiary_Play, null);
			}
		} else {
			// This is the same MD5-of-key name that ListClickListener checks before it plays.
			FileUtils.deleteFile(FileUtils.voiceTimelineDir + Md5Utils.md5(tag));
		}
	}
}
