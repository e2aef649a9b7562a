/*
 * Opens the preview screen when a timeline thumbnail is clicked. It passes the clicked diary index
 * and the whole diary list, and reports usage in release mode.
 */
package com.ixbevo.share.ui;

import android.content.Intent;
import android.view.View;

import com.um.papa.PaPaApp;
import com.um.papa.R;
import com.um.util.Config;
import com.um.util.ReportType;
import com.um.util.UsageReporter;

/** 时间轴中，日记缩略图的点击处理 */
class PreviewClickListener implements View.OnClickListener {
	final VoiceDiaryAdapter owner;

	PreviewClickListener(VoiceDiaryAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// Views without a tag are ignored.
		if (v == null || v.getTag() == null) {
			return;
		}
		ItemTag tag = (ItemTag) v.getTag();

		// A click on an entry equal to the activity's defaultDiary opens nothing.
		if (owner.activity.diaries.get(tag.itemId).equals(owner.activity.defaultDiary)) {
			return;
		}

		Intent intent = new Intent(PaPaApp.getInstance(), TVoicePreviewActivity.class);
		intent.putExtra(TVoiceWriteActivity.EXTRA_POSITION, tag.itemId);
		intent.putExtra("CHOICE_MODE", owner.activity.diaries);
		owner.activity.startActivity(intent);
		if (Config.releaseMode) {
			UsageReporter.reportUsage(owner.activity.getApplicationContext(), ReportType.ReportType_SoundDiary_UseCnt, R.string.VoiceDiary_View, null);
		}
	}
}
