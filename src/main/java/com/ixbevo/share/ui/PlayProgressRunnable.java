/*
 * Updates a preview row while its voice plays. The play button, found by its "A:" tag, switches to
 * the stop image. The length text, found by its "B:" tag, shows the seconds played so far.
 */
package com.ixbevo.share.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.um.papa.R;
import com.um.papa.diary.model.RecordEntry;

/** 设置视图中播放按钮和时间 */
class PlayProgressRunnable implements Runnable {
	final PlayerStateListener owner;
	private final String key;
	private final int playedSeconds;

	PlayProgressRunnable(PlayerStateListener owner, String key, int playedSeconds) {
		this.owner = owner;
		this.key = key;
		this.playedSeconds = playedSeconds;
	}

	@Override
	public void run() {
		View v;
		v = owner.owner.activity.picViewFlow.findViewWithTag("A:" + key);
		if (v != null) {
			if (v instanceof Button) {
				((Button) v).setBackgroundResource(R.drawable.selector_button_diary_stop);
			}
		}
		v = owner.owner.activity.picViewFlow.findViewWithTag("B:" + key);
		if (v != null && v instanceof TextView) {
			// The entry is looked up by album in playingMap first. On a miss, the scan below
			// caches the hit there, so later progress ticks skip the scan.
			RecordEntry d = owner.owner.playingMap.get(key);

			if (d == null) {
				// 在数据集中找相应的数据
				for (int i = 0; i < owner.owner.items.size(); i++) {
					if (owner.owner.items.get(i).album.equals(key)) {
						d = owner.owner.items.get(i);
						owner.owner.playingMap.put(key, owner.owner.items.get(i));
						break;
					}
				}
			}
			if (d != null) {
				// The elapsed time is capped at trackNumber. For example, 12 seconds played on an
				// entry with trackNumber 10 shows 10.
				String timeTxt = String.format(owner.owner.activity.getApplication().getString(R.string.sounddiary_show_playtime), ((playedSeconds > d.trackNumber) ? d.trackNumber : playedSeconds));
				((TextView) v).setText(timeTxt);
			}
		}
	}
}
