/*
 * Finishes a record-entry share when the entry's data arrives as a bundle, after ShareManager has
 * registered this callback with the application's bundle listeners. On a matching bundle, consume
 * fills in the text and image path, calls dispatchShare and returns true; any other bundle returns
 * false.
 */
package com.um.papa.download;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.papa.BundleCallback;
import com.um.papa.diary.model.RecordEntry;
import com.um.util.FileUtils;
import com.um.util.Md5Utils;

import java.util.ArrayList;

class ShareTextCallback implements BundleCallback {
    final ShareManager shareManager;
	private final RecordEntry tEntry;
	private final Bundle extras;

	ShareTextCallback(ShareManager shareManager, RecordEntry tEntry,
			Bundle extras, ArrayList<Integer> platformIds) {
		this.shareManager =shareManager;
		this.tEntry =tEntry;
		this.extras =extras;
		this.platformIds =platformIds;
	}

	private final ArrayList<Integer> platformIds;

	@Override
	public boolean consume(Bundle data) {
		if (data != null) {
			long val2 = data.getLong("createTime", 0);
			RecordEntry paEntry = (RecordEntry) data.getSerializable("data");

			// A bundle matches when the int value of tEntry.durationMs equals its createTime,
			// which defaults to 0 when absent.
			if (Long.valueOf(tEntry.durationMs).intValue() == val2) {

				if (paEntry != null) {
					String text = extras
							.getString("bundle_key_text");
					String mime = paEntry.mimeType;
					if (!TextUtils.isEmpty(mime)) {
						// Uses the same 140-character trimming as ShareManager.shareWithTBean.
						// With an empty mime nothing is sent, but the bundle still counts as
						// consumed.
						int subLenth = text.length() + mime.length() - 140;
						if (subLenth > 0) {
							text = text.substring(0, text.length() - subLenth)
									+ mime;
						} else {
							text = text + mime;
						}

						tEntry.id = paEntry.id;
						tEntry.path = paEntry.path;
						tEntry.album = paEntry.album;

						extras.putString(
								"bundle_key_text", text);

						// 更新图片
						String imagePath = FileUtils.timelineOriginalDir
								+ Md5Utils.md5(paEntry.path);

						extras.putString(
								"bundle_key_imgpath", imagePath);

						shareManager.dispatchShare(platformIds, extras);
					}
				} else {
					// A matching bundle with no entry lists every platform as a repeat.
					ShareManager.getInstance().showResultNotification(new ArrayList(),
							new ArrayList(), platformIds);
				}

				return true;
			} else {

				return false;
			}
		} else {
			return false;
		}
	}

}
