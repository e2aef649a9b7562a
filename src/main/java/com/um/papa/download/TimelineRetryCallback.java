/*
 * Shows the share result once the entry update that follows a timeline upload has answered,
 * whatever the answer. TimelineShareCallback creates it with the lists it has already updated.
 */
package com.um.papa.download;

import android.os.Bundle;

import com.um.papa.diary.ResultListener;

import java.util.ArrayList;

class TimelineRetryCallback implements ResultListener {
    final TimelineShareCallback parent;
    private final ArrayList<Integer> repeatIds;
	private final ArrayList<Integer> successIds;
	private final ArrayList<Integer> failedIds;

	TimelineRetryCallback(TimelineShareCallback timelineShareCallback,
			ArrayList<Integer> successIds, ArrayList<Integer> failedIds,
			ArrayList<Integer> repeatIds) {
		this.parent =timelineShareCallback;
		this.successIds =successIds;
		this.failedIds =failedIds;
		this.repeatIds =repeatIds;
	}

	@Override
	public boolean onResult(int requestTag, Bundle data) {
		
		// requestTag and data are not read.
		parent.shareManager.showResultNotification(successIds, failedIds, repeatIds);
		
		return false;
	}
}
