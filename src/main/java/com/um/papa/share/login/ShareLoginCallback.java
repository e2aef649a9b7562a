/*
 * Callback for the platform login run by `AuthAccountTask`. It chooses a platform by the runtime
 * type of the result and copies the user's display name and avatar address into that platform's
 * saved token. Each branch loads the existing token first and writes it back, so only the name and
 * head fields change.
 */
package com.um.papa.share.login;

import com.open.share.ShareFactory;
import com.open.share.base.ResultCallback;
import com.open.share.qqzone.QQZoneTokenBean;
import com.open.share.renren.RenrenTokenBean;
import com.open.share.renren.RenrenUser;
import com.open.share.sina.SinaResponseData;
import com.open.share.sina.SinaTokenBean;
import com.open.share.tencent.ShareItem;
import com.open.share.tencent.TenTokenBean;
import com.open.share.util.SharedPrefsUtil;
import com.um.papa.PaPaApp;

import java.util.ArrayList;

class ShareLoginCallback implements ResultCallback
{
	final AuthAccountTask owner;

	ShareLoginCallback(AuthAccountTask owner) {
		this.owner = owner;
	}

	@Override
	public boolean onResult(int reault, Object data)
	{
		// Null data changes nothing, and the method returns true in every case.
		if (data != null) {
			if (data instanceof SinaResponseData) {
				SinaResponseData responseData = (SinaResponseData) data;
				SinaTokenBean token = new SinaTokenBean();
				SharedPrefsUtil.loadPrefs(PaPaApp.getInstance(), ShareFactory.getInstance().getPrefsKey(1), token);
				token.name = responseData.screenName;
				token.head = responseData.profileImageUrl;
				SharedPrefsUtil.savePrefs(PaPaApp.getInstance(), ShareFactory.getInstance().getPrefsKey(1), token);
			}
			else if (data instanceof ShareItem) {
				ShareItem shareItem = (ShareItem) data;
				TenTokenBean token = new TenTokenBean();
				SharedPrefsUtil.loadPrefs(PaPaApp.getInstance(), ShareFactory.getInstance().getPrefsKey(2), token);
				// For Tencent, the item's title becomes the name and its content becomes the head.
				token.name = shareItem.title;
				token.head = shareItem.content;
				SharedPrefsUtil.savePrefs(PaPaApp.getInstance(), ShareFactory.getInstance().getPrefsKey(2), token);
			}
			else if (data instanceof ArrayList) {
				@SuppressWarnings("unchecked")
				ArrayList<RenrenUser> renrenInfo = (ArrayList<RenrenUser>) data;
				// Only the first Renren user is used; an empty list leaves the prefs unchanged.
				if (renrenInfo.size() > 0) {
					RenrenUser renren = renrenInfo.get(0);
					RenrenTokenBean token1 = new RenrenTokenBean();
					SharedPrefsUtil.loadPrefs(PaPaApp.getInstance(), ShareFactory.getInstance().getPrefsKey(5), token1);
					token1.name = renren.getName();
					token1.head = renren.getHead();
					SharedPrefsUtil.savePrefs(PaPaApp.getInstance(), ShareFactory.getInstance().getPrefsKey(5), token1);
				}
			}
			else if (data instanceof com.tencent.tauth.a.b_2) {
				// This branch writes to the QQ zone prefs (key 3), taking the name from the
				// result's a() and the head from its b().
				com.tencent.tauth.a.b_2 qqzone = (com.tencent.tauth.a.b_2) data;
				QQZoneTokenBean token1 = new QQZoneTokenBean();
				SharedPrefsUtil.loadPrefs(PaPaApp.getInstance(), ShareFactory.getInstance().getPrefsKey(3), token1);
				token1.name = qqzone.a();
				token1.head = qqzone.b();
				SharedPrefsUtil.savePrefs(PaPaApp.getInstance(), ShareFactory.getInstance().getPrefsKey(3), token1);
			}
		}

		return true;
	}
}
