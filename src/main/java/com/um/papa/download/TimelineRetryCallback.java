package com.um.papa.download;

import android.os.Bundle;

import com.um.papa.diary.ResultListener;

import java.util.ArrayList;

/**
 * Ends the timeline chain; the summary is shown whether or not the platform update worked.
 */
class TimelineRetryCallback implements ResultListener {
    final TimelineShareCallback parent;
    private final ArrayList<Integer> failedIds;
	private final ArrayList<Integer> ids;
	private final ArrayList<Integer> pendingIds;

	TimelineRetryCallback(TimelineShareCallback timelineShareCallback,
			ArrayList<Integer> ids, ArrayList<Integer> pendingIds,
			ArrayList<Integer> failedIds) {
		this.parent =timelineShareCallback;
		this.ids =ids;
		this.pendingIds =pendingIds;
		this.failedIds =failedIds;
	}

	@Override
	public boolean onResult(int requestTag, Bundle data) {
		
		parent.shareManager.showResultNotification(ids, pendingIds, failedIds);
		
		return false;
	}
}
