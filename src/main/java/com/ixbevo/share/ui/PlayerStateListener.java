/*
 * Receives playback callbacks for preview rows. It posts a PlayStopRunnable or a
 * PlayProgressRunnable to the activity handler, so the row views change on that handler's thread.
 */
package com.ixbevo.share.ui;

import com.um.papa.mgr.PlaybackListener;

/** 播放到Handler中执行 */
class PlayerStateListener implements PlaybackListener {
	final VoiceListAdapter owner;

	PlayerStateListener(VoiceListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onPlaybackFinished(String tag) {
		// 线程切换
		owner.activity.handler.post(new PlayStopRunnable(this, tag));
	}

	@Override
	public void onPlaybackProgress(String tag, int playedSeconds) {
		// 线程切换
		owner.activity.handler.post(new PlayProgressRunnable(this, tag, playedSeconds));
	}
}
