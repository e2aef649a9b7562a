/*
 * Handler owned by PaPaApp. On message 1, with an account set, it reads stored records from the
 * t_p_voice table and queues one UploadRequest per record on RequestQueue. Each request gets a
 * VoiceUploadCallback that updates storage on success. Any other message goes to the base Handler.
 */
package com.um.papa;

import android.os.Handler;
import android.os.Message;

import com.um.papa.database.DiaryDatabase;
import com.um.papa.diary.RequestQueue;
import com.um.papa.diary.model.RecordEntry;
import com.um.papa.net.weibo.UploadRequest;

import java.util.ArrayList;

class VoiceUploadHandler extends Handler{

	final PaPaApp app;
	
	VoiceUploadHandler(PaPaApp app){
		this.app = app;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (1 == msg.what) {
			if(app.getCurrentAccount()!=null){
				// One DiaryDatabase is shared by every callback in this batch; the query uses a
				// separate instance.
				final DiaryDatabase voiceDatabase=new DiaryDatabase();
				ArrayList pendingRecords=new DiaryDatabase().queryRecords("t_p_voice", false,Integer.MAX_VALUE-2, true, 100);
				for (int i = 0; i < pendingRecords.size(); i++) {
					RecordEntry voiceRE=(RecordEntry) pendingRecords.get(i);
					// durationMs is a long narrowed to int, so values beyond the int range wrap.
					UploadRequest uploadRequest=new UploadRequest(
							PaPaApp.getInstance().getCurrentAccount().getUmId(),
							"", "jpg", voiceRE.path, "mp3", voiceRE.album,
							voiceRE.trackNumber, "0.0", "0.0", "", 2, 
							Long.valueOf(voiceRE.durationMs).intValue(), 
							new VoiceUploadCallback(this,voiceRE,voiceDatabase));
					RequestQueue.getInstance().enqueue(uploadRequest);
				}
			}
		} else {
			super.handleMessage(msg);
		}
	}

}
