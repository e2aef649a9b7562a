/*
 * Handles the result of the user-info task that TokenFetchTask queues for one platform. The
 * result's type picks the saved token bean: Sina, Tencent, Renren under keys 1, 2, 5, and the b_2
 * type under key 3. The account name from the result is written into that bean. Then the platform
 * icon is refreshed through the activity handler and binding is synced. A null result only syncs
 * binding.
 */
package com.ixbevo.share.ui;

import com.open.share.base.ResultCallback;
import com.open.share.qqzone.QQZoneTokenBean;
import com.open.share.renren.RenrenTokenBean;
import com.open.share.renren.RenrenUser;
import com.open.share.sina.SinaResponseData;
import com.open.share.sina.SinaTokenBean;
import com.open.share.tencent.ShareItem;
import com.open.share.tencent.TenTokenBean;
import com.open.share.ShareFactory;
import com.open.share.util.SharedPrefsUtil;
import com.um.papa.PaPaApp;

import java.util.ArrayList;

class ShareAuthCallback implements ResultCallback {
	final TokenFetchTask task;
	/**
	 * Used only for the refresh and the sync; the prefs key each branch writes comes from the
	 * result's type, not from this value.
	 */
	private final int shareType;

	ShareAuthCallback(TokenFetchTask task, int shareType) {
		this.task = task;
		this.shareType = shareType;
	}

	@Override
	public boolean onResult(int resultCode, Object object) {
		if (object == null) {
			task.activity.syncPlatformBinding(shareType);
		} else {
			if (object instanceof SinaResponseData) {
				SinaResponseData data = (SinaResponseData) object;
				SinaTokenBean bean = new SinaTokenBean();
				// The bean is loaded from key 1 and saved back to the same key, so name is the
				// only field set on it here.
				SharedPrefsUtil.loadPrefs(PaPaApp.getInstance(), ShareFactory
						.getInstance().getPrefsKey(1), bean);
				bean.name = data.screenName;
				SharedPrefsUtil.savePrefs(PaPaApp.getInstance(), ShareFactory
						.getInstance().getPrefsKey(1), bean);
			} else if (object instanceof ShareItem) {
				ShareItem item = (ShareItem) object;
				TenTokenBean bean = new TenTokenBean();
				SharedPrefsUtil.loadPrefs(PaPaApp.getInstance(), ShareFactory
						.getInstance().getPrefsKey(2), bean);
				bean.name = item.title;
				SharedPrefsUtil.savePrefs(PaPaApp.getInstance(), ShareFactory
						.getInstance().getPrefsKey(2), bean);
			} else if (object instanceof ArrayList<?>) {
				// An ArrayList result is read as Renren users. Only the first entry is used, and
				// an empty list saves nothing but still triggers the refresh below.
				ArrayList<RenrenUser> users = (ArrayList<RenrenUser>) object;
				if (users.size() > 0) {
					RenrenUser user = users.get(0);
					RenrenTokenBean bean = new RenrenTokenBean();
					SharedPrefsUtil.loadPrefs(PaPaApp.getInstance(), ShareFactory
							.getInstance().getPrefsKey(5),
							bean);
					bean.name = user.getName();
					SharedPrefsUtil.savePrefs(PaPaApp.getInstance(), ShareFactory
							.getInstance().getPrefsKey(5),
							bean);
				}
			} else if (object instanceof com.tencent.tauth.a.b_2) {
				com.tencent.tauth.a.b_2 user = (com.tencent.tauth.a.b_2) object;
				QQZoneTokenBean bean = new QQZoneTokenBean();
				SharedPrefsUtil.loadPrefs(PaPaApp.getInstance(), ShareFactory
						.getInstance().getPrefsKey(3), bean);
				// The value of a() on the result is stored as the bean's name.
				bean.name = user.a();
				SharedPrefsUtil.savePrefs(PaPaApp.getInstance(), ShareFactory
						.getInstance().getPrefsKey(3), bean);
			}

			// The icon refresh is posted to the handler's thread, while the sync call runs
			// directly on the calling thread.
			task.activity.handler.post(new AuthDoneTask(this, shareType));
			task.activity.syncPlatformBinding(shareType);
		}
		// Returns true for every result, null included.
		return true;
	}
}
