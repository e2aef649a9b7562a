/*
 * Handles the QQ Zone redirect. When it has both a token and a lifetime, it saves a
 * QQZoneTokenBean under platform 3 and broadcasts that the platform is authorized. The page closes
 * in every case.
 */
package com.open.share.qqzone;

import android.os.Bundle;
import android.text.TextUtils;

import com.open.share.AuthorizeActivity;
import com.open.share.OAuthWebClient;
import com.open.share.ShareFactory;
import com.open.share.util.SharedPrefsUtil;

/**
 * QQ Zone's web authorization: stores the token of the redirect and reports platform 3 bound.
 */
public class QZoneWebClient extends OAuthWebClient {

	public QZoneWebClient(AuthorizeActivity activity) {
		super(activity, QZoneShareProvider.REDIRECT_URI);
	}

	@Override
	protected void onRedirect(Bundle values) {
		String token = values.getString("access_token");
		String expires = values.getString("expires_in");
		if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)) {
			QQZoneTokenBean bean = new QQZoneTokenBean();
			bean.access_token = token;
			// expires_in arrives in seconds and becomes an absolute time: 7776000 seconds gives
			// now plus 7,776,000,000 ms, which isAvailable compares with the clock.
			bean.expires_in = System.currentTimeMillis() + Long.parseLong(expires) * 1000;
			bean.openid = values.getString("openid", "");
			SharedPrefsUtil.savePrefs(activity, ShareFactory.getInstance().getPrefsKey(3), bean);
			sendAuthorized(3);
		}
		activity.finish();
	}
}
