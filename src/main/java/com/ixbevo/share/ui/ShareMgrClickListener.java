/*
 * Toggles a platform's binding from the share-manager list, reading the platform code from the
 * view's Integer tag. An unavailable platform starts authorization. An available one is logged out
 * and its status refreshed. If an account is signed in, a request to delete that platform's info
 * is also queued.
 */
package com.ixbevo.share.ui;

import android.view.View;

import com.open.share.ShareFactory;
import com.um.papa.PaPaApp;
import com.um.papa.diary.RequestQueue;
import com.um.papa.diary.TokenGenerator;
import com.um.papa.net.weibo.DelWeiboInfoTask;

class ShareMgrClickListener implements View.OnClickListener {
	final ShareMgrActivity activity;

	ShareMgrClickListener(ShareMgrActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Every view using this listener must carry an Integer tag, or the cast fails.
		int type = ((Integer) v.getTag()).intValue();
		if (!ShareFactory.getInstance().isPlatformAvailable(type, this.activity)) {
			ShareFactory.getInstance().authorize(type, activity);
		} else {
			ShareFactory.getInstance().logout(type, activity);
			activity.refreshPlatformStatus(type);

			// Without a current account, only the local logout and refresh take place.
			if (PaPaApp.getInstance().getCurrentAccount() != null) {
				DelWeiboInfoTask request = new DelWeiboInfoTask(PaPaApp.getInstance().getCurrentAccount().getUmId(),
						type, TokenGenerator.next(), null);
				RequestQueue.getInstance().enqueue(request);
			}
		}
	}
}
