package com.ixbevo.share.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.um.util.FileUtils;

/** 录制回调到Handler中 */
class RecordHandler extends Handler {
	final TVoiceWriteActivity activity;

	RecordHandler(TVoiceWriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 100 means recording finished and the temporary PCM file is removed. 101 means recording
		// failed: no voice is kept, and the record view returns with a message.
		case 100:
			activity.dismissLoading();// 录音完成
			FileUtils.deleteFile(activity.pcmTempPath);
			break;
		case 101:
			// 录音失败
			activity.voiceDuration = 0;
			activity.dismissLoading();
			activity.showRecordView();
			Toast.makeText(activity.getApplicationContext(), "录音失败,请稍后再尝试", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
