/*
 * Handles the server answer for a saved voice record. On result code 0, the returned record keeps
 * the local trackNumber and gets flags set to 2. It then replaces the local row: the old row is
 * deleted by durationMs first, and the new one is saved after.
 */
package com.ixbevo.share.ui;

import android.os.Bundle;

import com.um.papa.database.DiaryDatabase;
import com.um.papa.diary.ResultListener;
import com.um.papa.diary.model.RecordEntry;

/** 请求结果回调，更新本地记录 */
class RecordResultCallback implements ResultListener {
	final TVoiceWriteActivity activity;
	private final RecordEntry record;
	private final DiaryDatabase store;

	RecordResultCallback(TVoiceWriteActivity activity, RecordEntry record, DiaryDatabase store) {
		this.activity = activity;
		this.record = record;
		this.store = store;
	}

	@Override
	public boolean onResult(int taskId, final Bundle data) {
		int resCode = data.getInt("result_code");
		if (resCode == 0) {
			RecordEntry result = (RecordEntry) data.getSerializable("result_obj");
			result.trackNumber = record.trackNumber;
			result.flags = 2;
			store.delete("t_p_voice", record.durationMs);
			store.save("t_p_voice", result);
		}
		return true;
	}
}
