/*
 * Result listener for one voice upload: on success it replaces the stored record with the
 * RecordEntry returned in the result bundle.
 */
package com.um.papa;

import android.os.Bundle;

import com.um.papa.database.DiaryDatabase;
import com.um.papa.diary.ResultListener;
import com.um.papa.diary.model.RecordEntry;

class VoiceUploadCallback implements ResultListener {

	final VoiceUploadHandler owner;
	private final RecordEntry entry;
	private final DiaryDatabase voiceDatabase;

	VoiceUploadCallback(VoiceUploadHandler owner, RecordEntry entry, DiaryDatabase database) {
		this.owner = owner;
		this.entry = entry;
		this.voiceDatabase = database;
	}

	@Override
	public boolean onResult(int requestCode, Bundle data) {
		int resultCode = data.getInt("result_code");
		if (resultCode == 0) {
			RecordEntry re = (RecordEntry) data.getSerializable("result_obj");
			re.trackNumber = entry.trackNumber;
			re.flags = 2;
			// The old row is deleted by the local entry's durationMs before the returned entry is
			// saved, carrying the local trackNumber and flags 2.
			voiceDatabase.delete("t_p_voice", entry.durationMs);
			voiceDatabase.save("t_p_voice", re);
		}
		return false;
	}
}
