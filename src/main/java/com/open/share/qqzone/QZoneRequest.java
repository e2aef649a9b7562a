package com.open.share.qqzone;

import com.open.share.AppContextHolder;
import com.open.share.ShareFactory;
import com.open.share.task.Request;
import com.open.share.util.ResponseReader;
import com.open.share.util.SharedPrefsUtil;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * A QQ Connect API call, sent by Request's own execute (HttpHelper).
 */
abstract class QZoneRequest extends Request {

	/**
	 * Adds the stored token's parameters to the query.
	 */
	void addOAuthParams() {
		QQZoneTokenBean token = new QQZoneTokenBean();
		SharedPrefsUtil.loadPrefs(AppContextHolder.getContext(), ShareFactory.getInstance()
				.getPrefsKey(3), token);
		params.add(new BasicNameValuePair("access_token", token.access_token));
		params.add(new BasicNameValuePair("oauth_consumer_key", QZoneShareProvider.APP_ID));
		params.add(new BasicNameValuePair("openid", token.openid));
		params.add(new BasicNameValuePair("format", "json"));
	}

	/**
	 * The reply as JSON, null when empty or not JSON.
	 */
	JSONObject readJson() {
		return ResponseReader.readJson(entity, getClass().getSimpleName());
	}
}
