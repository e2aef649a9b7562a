/*
 * Handles the answer to a timeline upload and updates the shared success and failed lists for id
 * 7. On success it also records the shared platforms on the uploaded entry and leaves the
 * notification to TimelineRetryCallback. On failure it shows the result itself.
 */
package com.um.papa.download;

import android.os.Bundle;

import com.um.papa.diary.RequestQueue;
import com.um.papa.diary.ResultListener;
import com.um.papa.diary.TokenGenerator;
import com.um.papa.diary.model.RecordEntry;
import com.um.papa.net.weibo.UpdateSnsRequest;
import com.um.util.ListUtil;

import java.util.ArrayList;

class TimelineShareCallback implements ResultListener {
    final ShareManager shareManager;
    private final ArrayList<Integer> repeatIds;
	private final ArrayList<Integer> successIds;
	private final ArrayList<Integer> failedIds;

	TimelineShareCallback(ShareManager shareManager,
			ArrayList<Integer> successIds, ArrayList<Integer> failedIds,
			ArrayList<Integer> repeatIds) {
		this.shareManager =shareManager;
		this.successIds =successIds;
		this.failedIds =failedIds;
		this.repeatIds =repeatIds;
	}
		@Override
		public boolean onResult(int requestTag, Bundle data) {
			
			int errorCode = data.getInt("result_code");
			if (errorCode == 0) {
				successIds.add(7);
				// The retry path can leave 7 in the failed list, so a successful upload removes it
				// there.
				if (failedIds.contains(7)) {
					failedIds.remove(Integer.valueOf(7));
				}
				RecordEntry uploadedEntry = (RecordEntry) data.getSerializable("result_obj");

			 	UpdateSnsRequest updateRequest = new UpdateSnsRequest(uploadedEntry.id,
			 			ListUtil.joinIds(successIds), TokenGenerator.next(),
			 			new TimelineRetryCallback(this,
			 					successIds, failedIds, repeatIds));

				
				RequestQueue.getInstance().enqueue(updateRequest);
				
			}

			// Any code other than 0 or -1 shows no notification.
			if (errorCode == -1) {
				if (!failedIds.contains(7)) {
					failedIds.add(7);
				}

				shareManager.showResultNotification(successIds, failedIds, repeatIds);
			}
			

			return false;
		}
}
