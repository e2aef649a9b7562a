/*
 * Handles the server's answer to a diary delete request. On success it deletes the database row
 * and the cached thumbnail, original image, voice cache and source files, then broadcasts the
 * deleted id. Afterwards it posts a DeleteResultRunnable so the preview screen reacts on its
 * handler thread.
 */
package com.ixbevo.share.ui;

import android.content.Intent;
import android.os.Bundle;

import com.um.papa.database.DiaryDatabase;
import com.um.papa.diary.ResultListener;
import com.um.papa.diary.model.RecordEntry;
import com.um.util.FileUtils;
import com.um.util.ListUtil;
import com.um.util.Md5Utils;

/** 日记删除时的回调 */
class DeleteResultCallback implements ResultListener {
	final PreviewDialogListener owner;
	private final RecordEntry entry;

	DeleteResultCallback(PreviewDialogListener owner, RecordEntry entry) {
		this.owner = owner;
		this.entry = entry;
	}

	@Override
	public boolean onResult(int taskId, final Bundle data) {
		boolean res = false;

		int resCode = data.getInt("result_code");

		// Only result_code 0 counts as deleted; -1 (no answer) and any other code leave local data untouched.
		if (resCode == 0) {
			res = true;
		}
		if (res) {
			DiaryDatabase db = new DiaryDatabase();
			db.deleteRecord("t_p_voice", entry.id);

			// 删除缓存等
			int delRandom = ListUtil.getMaxDisplayLength();
			// The thumbnail cache name is the MD5 of a name built from entry.path and the ListUtil
			// length. The original image and voice caches use the MD5 of the raw path and album.
			FileUtils.deleteFile(FileUtils.timelineThumbDir + Md5Utils.md5(ListUtil.buildName(entry.path, delRandom)));
			FileUtils.deleteFile(FileUtils.timelineOriginalDir + Md5Utils.md5(entry.path));
			FileUtils.deleteFile(FileUtils.voiceTimelineDir + Md5Utils.md5(entry.album));
			FileUtils.deleteFile(entry.path);
			FileUtils.deleteFile(entry.album);
			// 本地删除完成
			Intent intent = new Intent();
			intent.setAction(TVoiceActivity.ACTION_DELETE);
			intent.putExtra("tID", entry.id);
			owner.activity.sendBroadcast(intent);
		}
		// This is posted for failures too, so the runnable can show the failure toast.
		owner.activity.handler.post(new DeleteResultRunnable(this, res));
		return true;
	}
}
