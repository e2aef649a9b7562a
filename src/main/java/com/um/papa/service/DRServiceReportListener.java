package com.um.papa.service;

import android.os.Bundle;

import com.um.papa.diary.ResultListener;

/**
 * Stops the service once its report request has finished, whatever the result.
 */
class DRServiceReportListener implements ResultListener {

	final DRService service;
	private final int startId;

	DRServiceReportListener(DRService service, int startId) {
		this.service = service;
		this.startId = startId;
	}

	@Override
	public boolean onResult(int token, Bundle result) {
		service.stopSelf(startId);
		return true;
	}
}
