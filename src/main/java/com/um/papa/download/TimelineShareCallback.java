package com.um.papa.download;

import android.os.Bundle;

import com.um.papa.diary.RequestQueue;
import com.um.papa.diary.ResultListener;
import com.um.papa.diary.TokenGenerator;
import com.um.papa.diary.model.RecordEntry;
import com.um.papa.net.weibo.UpdateSnsRequest;
import com.um.util.ListUtil;

import java.util.ArrayList;

/**
 * Result of the timeline upload: moves platform 7 into the right group and records the shared
 * platforms on the new entry.
 */
class TimelineShareCallback implements ResultListener {
    final ShareManager shareManager;
    private final ArrayList<Integer> failedIds;
	private final ArrayList<Integer> ids;
	private final ArrayList<Integer> pendingIds;

	TimelineShareCallback(ShareManager shareManager,
			ArrayList<Integer> successIds, ArrayList<Integer> preparingList,
			ArrayList<Integer> failedIds) {
		this.shareManager =shareManager;
		this.ids =successIds;
		this.pendingIds =preparingList;
		this.failedIds =failedIds;
	}
		@Override
		public boolean onResult(int requestTag, Bundle data) {
			
			boolean val = false;

			int errorCode = data.getInt("result_code");
			if (errorCode == 0) {
				// On success 7 moves from the second list to the first. Integer.valueOf makes
				// remove drop the value 7 instead of the element at index 7.
				ids.add(7);
				if (pendingIds.contains(7)) {
					pendingIds.remove(Integer.valueOf(7));
				}
				RecordEntry data2 = (RecordEntry) data.getSerializable("result_obj");

			 	UpdateSnsRequest updateRequest = new UpdateSnsRequest(data2.id,
			 			ListUtil.joinIds(ids), TokenGenerator.next(),
			 			new TimelineRetryCallback(this,
			 					ids, pendingIds, failedIds));

				
				RequestQueue.getInstance().enqueue(updateRequest);
				
			}

			// Only codes 0 and -1 lead to a summary; any other code shows nothing.
			if (errorCode == -1) {
				if (!pendingIds.contains(7)) {
					pendingIds.add(7);
				}

				shareManager.showResultNotification(ids, pendingIds, failedIds);
			}
			

			return val;
		}
}
