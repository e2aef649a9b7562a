/*
 * Resets a timeline list row after diaryKey has played. The "A:"-tagged button gets the play
 * image, and the "B:"-tagged text shows the entry's full trackNumber.
 */
package com.ixbevo.share.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.um.papa.R;
import com.um.papa.diary.model.RecordEntry;

/** 播放状态更新 */
// 设置对应项按钮的状态和时间计数
class PlaybackStateUpdater implements Runnable {
	final PlayerListener owner;
	private final String diaryKey;

	PlaybackStateUpdater(PlayerListener owner, String diaryKey) {
		this.owner = owner;
		this.diaryKey = diaryKey;
	}

	@Override
	public void run() {
		View v;
		// Rows are found by tag inside the timeline's ListView, so only rows that currently exist
		// as views get updated.
		v = ((ListView) owner.adapter.activity.timelineList.getListView()).findViewWithTag("A:" + diaryKey);
		if (v != null) {
			if (v instanceof Button) {
				((Button) v).setBackgroundResource(R.drawable.selector_img_diary_play);
			}
		}
		v = ((ListView) owner.adapter.activity.timelineList.getListView()).findViewWithTag("B:" + diaryKey);
		if (v != null && v instanceof TextView) {
			// itemsByPath is checked first. On a miss, the items list is scanned by album and the
			// hit is cached.
			RecordEntry d = owner.adapter.itemsByPath.get(diaryKey);
			if (d == null) {
				// 在数据集中找相应的数据
				for (int i = 0; i < owner.adapter.items.size(); i++) {
					if (owner.adapter.items.get(i).album.equals(diaryKey)) {
						d = owner.adapter.items.get(i);
						owner.adapter.itemsByPath.put(diaryKey, owner.adapter.items.get(i));
						break;
					}
				}
			}
			if (d != null) {
				String timeTxt = String.format(owner.adapter.activity.getApplication().getString(R.string.sounddiary_show_playtime), d.trackNumber);
				((TextView) v).setText(timeTxt);
			}
		}
		// The key is removed afterwards, so the cached entry lasts only for this update.
		owner.adapter.itemsByPath.remove(diaryKey);
	}
}
