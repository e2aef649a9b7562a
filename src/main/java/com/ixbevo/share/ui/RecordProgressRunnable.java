/*
 * Shows that the recorded voice is playing: the stop icon plus the seconds played, capped at
 * voiceDuration.
 */
package com.ixbevo.share.ui;

import com.um.papa.R;

class RecordProgressRunnable implements Runnable {
	final RecordPlayerListener owner;
	private final int playedSeconds;

	RecordProgressRunnable(RecordPlayerListener owner, int playedSeconds) {
		this.owner = owner;
		this.playedSeconds = playedSeconds;
	}

	@Override
	public void run() {
		owner.activity.playIcon.setImageResource(R.drawable.img_diarynew_stop);
		// For example, 31 seconds played on a voiceDuration of 30 shows 30.
		String playTips = String.format(owner.activity.getString(R.string.sounddiary_show_playtime), (playedSeconds > owner.activity.voiceDuration) ? owner.activity.voiceDuration : playedSeconds);
		owner.activity.playTips.setText(playTips);
	}
}
