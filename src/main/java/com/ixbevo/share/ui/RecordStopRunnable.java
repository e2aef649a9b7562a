/*
 * Restores the record screen after playback ends. The play icon comes back and the tips text shows
 * the full voiceDuration.
 */
package com.ixbevo.share.ui;

import com.um.papa.R;

class RecordStopRunnable implements Runnable {
	final RecordPlayerListener owner;

	RecordStopRunnable(RecordPlayerListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.activity.playIcon.setImageResource(R.drawable.img_diarynew_play);
		String playTips = String.format(owner.activity.getString(R.string.sounddiary_show_playtime), owner.activity.voiceDuration);
		owner.activity.playTips.setText(playTips);
	}
}
