/*
 * Keeps the preview list in step with broadcasts. An update broadcast reloads one diary's genre
 * from the database. A send-success broadcast replaces the matching diary with the record that was
 * sent. In both cases the pager is refreshed after a match.
 */
package com.ixbevo.share.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.um.papa.diary.model.RecordEntry;

/** 广播接收 */
class PreviewReceiver extends BroadcastReceiver {
	final TVoicePreviewActivity activity;

	PreviewReceiver(TVoicePreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(TVoiceActivity.ACTION_UPDATE)) {
			final int tid = intent.getIntExtra("tID", 0);
			// A missing or zero tID is skipped.
			if (tid > 0) {
				RecordEntry r = activity.database.getRecord("t_p_voice", tid);
				for (RecordEntry diary : activity.diaries) {
					if (diary.id == tid) {
						diary.genre = r.genre;
						activity.pagerAdapter.notifyDataSetChanged();
						break;
					}
				}
			}
		} else if (intent.getAction().equals(TVoiceActivity.ACTION_SEND_SUCCESS)) {
			Bundle bundle = intent.getExtras();
			long createTime = bundle.getLong("createTime", 0);
			RecordEntry mData = (RecordEntry) bundle.getSerializable("data");
			if (mData != null) {
				for (int i = 0, size = activity.diaries.size(); i < size; i++) {
					// Each diary's durationMs, narrowed to int, is compared with the createTime
					// extra. Only the first match is replaced.
					if (Long.valueOf(activity.diaries.get(i).durationMs).intValue() == createTime) {
						activity.diaries.set(i, mData);
						activity.pagerAdapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}
	}
}
