/*
 * Waits for TVoiceActivity's send-success broadcast about the diary being shared. When a broadcast
 * matches, it stores the received entry as shareBean, sends message 1 to the activity handler and
 * unregisters itself.
 */
package com.ixbevo.share.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.um.papa.diary.model.RecordEntry;

class ShareDataReceiver extends BroadcastReceiver {
	final ShareActivity activity;

	ShareDataReceiver(ShareActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(TVoiceActivity.ACTION_SEND_SUCCESS)) {
			Bundle data = intent.getExtras();
			if (data != null) {
				long createTime = 0;
				RecordEntry diary = null;

				createTime = data.getLong("createTime", 0);
				diary = (RecordEntry) data.getSerializable("data");
				// Only a broadcast whose createTime equals shareBean.durationMs taken as an int,
				// and which carries an entry, is accepted. Any other broadcast leaves the receiver
				// registered for the next one.
				if (Long.valueOf(activity.shareBean.durationMs).intValue() == createTime
						&& diary != null) {
					activity.shareBean = diary;
					Message msg = activity.handler.obtainMessage(1);
					activity.handler.sendMessage(msg);
					// tBeanReceiverRegistered is cleared together with the unregister, so the flag
					// follows the receiver's state.
					activity.unregisterReceiver(this);
					activity.tBeanReceiverRegistered = false;
				}
			}
		}
	}
}
