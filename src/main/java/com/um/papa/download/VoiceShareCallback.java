/*
 * Handles the server answer to recording shared platforms on a record entry. On success it appends
 * the successful ids to the entry's genre, stores the new genre in the diary database and
 * broadcasts TVoiceActivity.ACTION_UPDATE with the entry id. The result notification is shown on
 * every answer.
 */
package com.um.papa.download;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.um.papa.PaPaApp;
import com.um.papa.database.DiaryDatabase;
import com.um.papa.diary.ResultListener;
import com.um.papa.diary.model.RecordEntry;
import com.ixbevo.share.ui.TVoiceActivity;
import com.um.util.ListUtil;

import java.util.ArrayList;

class VoiceShareCallback implements ResultListener {
    final ShareManager shareManager;
    private final RecordEntry tBean;

	VoiceShareCallback(ShareManager shareManager, RecordEntry tBean,
			ArrayList<Integer> successIds, ArrayList<Integer> failedIds,
			ArrayList<Integer> repeatIds) {
		super();
		this.shareManager = shareManager;
		this.tBean = tBean;
		this.successIds = successIds;
		this.failedIds = failedIds;
		this.repeatIds = repeatIds;
	}

	private final ArrayList<Integer> successIds;
	private final ArrayList<Integer> failedIds;
	private final ArrayList<Integer> repeatIds;

	@Override
	public boolean onResult(int requestTag, Bundle data) {
		int errorCode = data.getInt("result_code");
		if (errorCode == 0) {
			StringBuffer genreBuffer = new StringBuffer();
			if (!TextUtils.isEmpty(tBean.genre)) {
				genreBuffer.append(tBean.genre);
			}

			// A comma is added unless the text already ends with one. An empty genre gives
			// lastIndexOf -1 and length minus one -1, so it gets no leading comma. For example,
			// "1,2" becomes "1,2," before the ids are appended.
			if (genreBuffer.lastIndexOf(",") != (genreBuffer.length() - 1)) {
				genreBuffer.append(",");
			}
			genreBuffer.append(ListUtil.joinIds(successIds));
			// The share screen's entry keeps them too, for its next share.
			tBean.genre = genreBuffer.toString();

			DiaryDatabase db = new DiaryDatabase();
			// Entries with flags 2 are stored in t_p_voice, and all others in t_p.
			String table = (tBean.flags == 2 ? "t_p_voice"
					: "t_p");

			db.updateGenre(table, tBean.id,
					genreBuffer.toString());

			// 发送广播更新界面
			Intent intent = new Intent();
			intent.setAction(TVoiceActivity.ACTION_UPDATE);
			intent.putExtra("tID", tBean.id);

			PaPaApp.getInstance().sendBroadcast(intent);

		}

		shareManager.showResultNotification(successIds, failedIds, repeatIds);

		return false;

	}
}
