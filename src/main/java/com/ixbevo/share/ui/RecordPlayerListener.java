/*
 * Receives playback callbacks for the recorded voice. It posts a RecordStopRunnable or a
 * RecordProgressRunnable to the write activity's handler.
 */
package com.ixbevo.share.ui;

import com.um.papa.mgr.PlaybackListener;

/** 录音播放状态回调处理 */
class RecordPlayerListener implements PlaybackListener {
	final TVoiceWriteActivity activity;

	RecordPlayerListener(TVoiceWriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPlaybackFinished(String tag) {
		activity.handler.post(new RecordStopRunnable(this));// 线程切换
	}

	@Override
	public void onPlaybackProgress(String tag, int playedSeconds) {
		activity.handler.post(new RecordProgressRunnable(this, playedSeconds));// 线程切换
	}
}
