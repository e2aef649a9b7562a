/*
 * Posts a share result notification after a short pause, on the worker thread that notifyLater
 * starts. It first removes the progress notification and any older notification under the same id,
 * waits 2.5 seconds, then posts the new one under that id. The result text is both the ticker and
 * the body, and tapping the notification opens TVoiceActivity.
 */
package com.um.papa.download;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import com.um.papa.PaPaApp;
import com.um.papa.R;
import com.ixbevo.share.ui.TVoiceActivity;

class DelayedNotifier implements Runnable {
    final ShareManager shareManager;
    private final int notifyId;
	private final String text;

	DelayedNotifier(ShareManager shareManager, int notifyId, String text) {
		this.shareManager =shareManager;
		this.notifyId =notifyId;
		this.text =text;
	}

	@Override
	public void run() {

		try {

			// Id 1 is ShareManager's progress notification id, so the in-progress entry goes away
			// before the result appears.
			shareManager.notificationManager.cancel(1);
			shareManager.notificationManager.cancel(notifyId);

			Thread.sleep(2500);
		} catch (InterruptedException e) {
			// If the wait is interrupted, only the stack trace is printed and the notification is
			// posted at once.
			e.printStackTrace();
		}

		// setup the status bar notification
		Notification notification = new Notification(R.drawable.share_logo,
				text, System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_ALL;

		// explicit intent, make sure it goes to your app
		Intent modifyIntent = new Intent(PaPaApp.getInstance(),
				TVoiceActivity.class);

		PendingIntent contentIntent = PendingIntent.getActivity(
				PaPaApp.getInstance(), 0, modifyIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// the drop down view
		CharSequence contentTitle = PaPaApp.getInstance().getString(
				R.string.share_result);
		CharSequence contentText = text;

		// fill in latest event info
		notification.setLatestEventInfo(PaPaApp.getInstance(), contentTitle,
				contentText, contentIntent);

		shareManager.notificationManager.notify(notifyId, notification);
	}
}
