/*
 * Resets a preview row when playback ends. The button returns to the play image, and the length
 * text shows the full trackNumber again.
 */
package com.ixbevo.share.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.um.papa.R;
import com.um.papa.diary.model.RecordEntry;

/** 设置视图中播放按钮和时间 */
class PlayStopRunnable implements Runnable {
	final PlayerStateListener owner;
	private final String key;

	PlayStopRunnable(PlayerStateListener owner, String key) {
		this.owner = owner;
		this.key = key;
	}

	@Override
	public void run() {
		View v;
		v = owner.owner.activity.picViewFlow.findViewWithTag("A:" + key);
		if (v != null) {
			if (v instanceof Button) {
				((Button) v).setBackgroundResource(R.drawable.selector_button_diary_play);
			}
		}
		v = owner.owner.activity.picViewFlow.findViewWithTag("B:" + key);
		if (v != null) {
			if (v instanceof TextView) {
				// The entry comes from playingMap, or from a scan of items by album, in the same
				// way as during progress updates.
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
					String timeTxt = String.format(owner.owner.activity.getApplication().getString(R.string.sounddiary_show_playtime), d.trackNumber);
					((TextView) v).setText(timeTxt);
				}
			}
		}
		// Removing the key clears its cached entry, so a later replay scans the items again.
		owner.owner.playingMap.remove(key);
	}
}
