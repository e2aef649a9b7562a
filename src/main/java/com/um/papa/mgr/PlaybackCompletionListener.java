/*
 * When the player finishes, releases it and clears the task's running flag, which ends
 * PlaybackTask's polling loop so its cleanup runs.
 */
package com.um.papa.mgr;

import android.media.MediaPlayer;

/**
 * 播放完成
 * 
 * 
 */
class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

	final PlaybackTask task;

	PlaybackCompletionListener(PlaybackTask task) {

		this.task = task;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

		if (mp != null)
			mp.release();
		task.running = false;
	}

}
