/*
 * Handles the delete confirmation dialog on the preview screen. The left button queues a delete
 * request for the diary selected at that moment, with a DeleteResultCallback to handle the answer.
 * Every button cancels the dialog.
 */
package com.ixbevo.share.ui;

import android.os.Bundle;
import android.view.View;

import com.um.papa.PaPaApp;
import com.um.papa.R;
import com.um.papa.diary.RequestQueue;
import com.um.papa.diary.ResultListener;
import com.um.papa.diary.model.RecordEntry;
import com.um.papa.net.weibo.DeleteTimelineTask;
import com.um.ui.DialogListener;

/** 删除对话框 */
class PreviewDialogListener implements DialogListener {
	final TVoicePreviewActivity activity;

	PreviewDialogListener(TVoicePreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDialogCreated(Bundle dialogData) {

	}

	@Override
	public void onDialogClick(View v) {
		switch (v.getId()) {
		case R.id.common_dialog_button_left: {
			// The entry is read from the pager's selected index at click time and handed to the
			// callback.
			RecordEntry selectDiary = activity.diaries.get(activity.picViewFlow.getSelectedIndex());
			// 发送删除请求
			ResultListener listener = new DeleteResultCallback(this, selectDiary);

			// The request carries the diary id as a string and the current account's id.
			String key = String.valueOf(selectDiary.id);
			String sid = PaPaApp.getInstance().getCurrentAccount().getUmId();
			DeleteTimelineTask requestTask = new DeleteTimelineTask(key, sid, 0, listener);
			RequestQueue.getInstance().enqueue(requestTask);
			break;
		}
		default:
			break;
		}
		activity.deleteDialog.cancel();
	}
}
