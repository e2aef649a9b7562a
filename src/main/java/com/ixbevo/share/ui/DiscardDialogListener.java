/*
 * Handles the discard-recording dialog. The left button returns to the record view, resets the
 * duration to 0, releases the recorder and the playback queue, and deletes the voice file. Any
 * other button only closes the dialog.
 */
package com.ixbevo.share.ui;

import android.os.Bundle;
import android.view.View;

import com.um.papa.R;
import com.um.papa.mgr.PlaybackQueue;
import com.um.papa.mgr.RecordingManager;
import com.um.ui.DialogListener;
import com.um.util.FileUtils;

/** 放弃录制弹出窗口 */
class DiscardDialogListener implements DialogListener {
	final TVoiceWriteActivity activity;

	DiscardDialogListener(TVoiceWriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDialogCreated(Bundle dialogData) {

	}

	@Override
	public void onDialogClick(View v) {
		switch (v.getId()) {
		case R.id.common_dialog_button_left: // 确定
			activity.showRecordView();
			activity.voiceDuration = 0;
			RecordingManager.release();
			PlaybackQueue.release();
			FileUtils.deleteFile(activity.voicePath);
			break;
		default:
			break;
		}
		// This runs after the switch, so the dialog closes on every button.
		activity.deleteDialog.dismiss();
	}
}
