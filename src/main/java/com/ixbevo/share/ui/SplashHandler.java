/*
 * Message handler for the splash screen. Message 0 leaves the splash, going to the introduction
 * screen when UsageReporter.takeRunFlag returns true and to TVoiceActivity otherwise. Message 1
 * schedules message 2 on activity.handler after 1500 ms.
 */
package com.ixbevo.share.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.um.util.UsageReporter;

class SplashHandler extends Handler {
	final SplashActivity activity;

	SplashHandler(SplashActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			// Only the first message 0 leaves; a later one finds the splash already finishing.
			if (activity.isFinishing()) {
				return;
			}
			if (UsageReporter.takeRunFlag(activity.getApplicationContext())) {
				Intent intent = new Intent(activity.getApplicationContext(),
						UserIntroductionActivity.class);
				// dataList is passed to the introduction screen as "CHOICE_MODE" only when the
				// splash has one.
				if (activity.dataList != null) {
					intent.putStringArrayListExtra("CHOICE_MODE", activity.dataList);
				}
				activity.startActivity(intent);
			} else {
				activity.startActivity(new Intent(activity.getApplicationContext(),
						TVoiceActivity.class));
			}
			activity.finish();
		} else if (msg.what == 1) {
			activity.handler.sendEmptyMessageDelayed(2, 1500);
		}
	}
}
