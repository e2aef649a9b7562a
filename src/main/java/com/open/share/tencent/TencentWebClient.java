/*
 * Finishes Tencent's in-browser authorization: when the redirect carries both access_token and
 * expires_in, it stores a TenTokenBean under the prefs key of platform 2 and reports that platform
 * authorized. The authorization activity closes either way.
 */
package com.open.share.tencent;

import android.os.Bundle;
import android.text.TextUtils;

import com.open.share.AuthorizeActivity;
import com.open.share.OAuthWebClient;
import com.open.share.ShareFactory;
import com.open.share.util.SharedPrefsUtil;

/**
 * Tencent's web authorization: stores the token of the redirect and reports platform 2 bound.
 */
public class TencentWebClient extends OAuthWebClient {

	public TencentWebClient(AuthorizeActivity activity) {
		super(activity, "http://www.vendor.example/product/detail/id/28");
	}

	@Override
	protected void onRedirect(Bundle values) {
		String token = values.getString("access_token");
		String expires = values.getString("expires_in");
		if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)) {
			TenTokenBean bean = new TenTokenBean();
			bean.access_token = token;
			// expires_in arrives as seconds from now and is kept as absolute epoch milliseconds,
			// so 7200 becomes now + 7,200,000.
			bean.expires_in = System.currentTimeMillis() + Long.parseLong(expires) * 1000;
			bean.openid = values.getString("openid", "");
			SharedPrefsUtil.savePrefs(activity, ShareFactory.getInstance().getPrefsKey(2), bean);
			sendAuthorized(2);
		}
		activity.finish();
	}
}
