package com.um.papa.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.um.papa.diary.RequestQueue;
import com.um.papa.diary.TokenGenerator;
import com.um.papa.net.weibo.ReportRequest;

/**
 * Data report: sends the stored usage counters to the report server (ReportRequest, which clears
 * them once the server accepts) and stops when the request is done.
 */
public class DRService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ReportRequest request = new ReportRequest(TokenGenerator.next(), new DRServiceReportListener(this, startId));
		RequestQueue.getInstance().enqueue(request);
		return START_NOT_STICKY;
	}
}
