/*
 * Handles a user-info result for the share-manager screen, as ShareAuthCallback does for the share
 * screen. It stores both the name and the head in the saved token bean that matches the result's
 * type. It then posts a ShareMgrRefreshTask and syncs binding. A null result only syncs binding.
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

class ShareMgrAuthCallback implements ResultCallback {
	final ShareMgrActivity activity;
	/**
	 * Drives only the refresh and the sync; which prefs key is written depends on the result's
	 * type.
	 */
	private final int shareType;

	ShareMgrAuthCallback(ShareMgrActivity activity, int shareType) {
		this.activity = activity;
		this.shareType = shareType;
	}

	@Override
	public boolean onResult(int resultCode, Object object) {
		if (object == null) {
			activity.syncPlatformBinding(shareType);
		} else {
			if (object instanceof SinaResponseData) {
				SinaResponseData data = (SinaResponseData) object;
				SinaTokenBean bean = new SinaTokenBean();
				// Loaded from key 1 and saved back to key 1, so name and head are set on the bean
				// as it was read.
				SharedPrefsUtil.loadPrefs(PaPaApp.getInstance(), ShareFactory
						.getInstance().getPrefsKey(1), bean);
				bean.name = data.screenName;
				bean.head = data.profileImageUrl;
				SharedPrefsUtil.savePrefs(PaPaApp.getInstance(), ShareFactory
						.getInstance().getPrefsKey(1), bean);
			} else if (object instanceof ShareItem) {
				ShareItem data = (ShareItem) object;
				TenTokenBean bean = new TenTokenBean();
				SharedPrefsUtil.loadPrefs(PaPaApp.getInstance(), ShareFactory
						.getInstance().getPrefsKey(2), bean);
				bean.name = data.title;
				// For a ShareItem, title becomes the name and content becomes the head.
				bean.head = data.content;
				SharedPrefsUtil.savePrefs(PaPaApp.getInstance(), ShareFactory
						.getInstance().getPrefsKey(2), bean);
			} else if (object instanceof ArrayList<?>) {
				// Only the first element is cast, so only it must be a RenrenUser. An empty list
				// writes nothing but still refreshes and syncs.
				ArrayList<?> users = (ArrayList<?>) object;
				if (users.size() > 0) {
					RenrenUser user = (RenrenUser) users.get(0);
					RenrenTokenBean bean = new RenrenTokenBean();
					SharedPrefsUtil.loadPrefs(PaPaApp.getInstance(), ShareFactory
							.getInstance().getPrefsKey(5),
							bean);
					bean.name = user.getName();
					bean.head = user.getHead();
					SharedPrefsUtil.savePrefs(PaPaApp.getInstance(), ShareFactory
							.getInstance().getPrefsKey(5),
							bean);
				}
			} else if (object instanceof com.tencent.tauth.a.b_2) {
				com.tencent.tauth.a.b_2 user = (com.tencent.tauth.a.b_2) object;
				QQZoneTokenBean bean = new QQZoneTokenBean();
				SharedPrefsUtil.loadPrefs(PaPaApp.getInstance(), ShareFactory
						.getInstance().getPrefsKey(3), bean);
				// a() and b() on the result supply the name and the head.
				bean.name = user.a();
				bean.head = user.b();
				SharedPrefsUtil.savePrefs(PaPaApp.getInstance(), ShareFactory
						.getInstance().getPrefsKey(3), bean);
			}

			// The status refresh is posted to the handler's thread; the sync runs on the calling
			// thread.
			activity.handler.post(new ShareMgrRefreshTask(this, shareType));
			activity.syncPlatformBinding(shareType);
		}
		// Returns true for every result, null included.
		return true;
	}
}
