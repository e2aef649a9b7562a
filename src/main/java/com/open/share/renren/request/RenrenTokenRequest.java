/*
 * Trades the authorization code from RenrenWebClient's redirect for a token. The POST carries the
 * app credentials, the redirect URI and the code. parse turns a reply that holds access_token into
 * a RenrenTokenBean, which becomes the result.
 */
package com.open.share.renren.request;

import com.open.share.base.ResultCallback;
import com.open.share.renren.RenrenShareProvider;
import com.open.share.renren.RenrenTokenBean;
import com.open.share.task.HttpMethod;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exchanges the authorization code for the token; the result is a RenrenTokenBean.
 */
public class RenrenTokenRequest extends RenRequest {

	private final String code;

	public RenrenTokenRequest(String code, ResultCallback callback) {
		super();
		this.code = code;
		this.callback = callback;
	}

	@Override
	public void prepare() {
		// Unlike the REST calls, this request is not passed through signApiCall; the app key and
		// secret go in as plain parameters.
		method = HttpMethod.POST;
		baseUrl = "https://graph.renren.com/oauth/token";
		params.add(new BasicNameValuePair("grant_type", "authorization_code"));
		params.add(new BasicNameValuePair("client_id", RenrenShareProvider.APP_KEY));
		params.add(new BasicNameValuePair("client_secret", RenrenShareProvider.APP_SECRET));
		params.add(new BasicNameValuePair("redirect_uri", RenrenShareProvider.REDIRECT_URI));
		params.add(new BasicNameValuePair("code", code));
	}

	@Override
	public void parse() {
		String text = readText();
		if (text == null || text.length() == 0) {
			return;
		}
		try {
			JSONObject json = new JSONObject(text);
			if (json.has("access_token")) {
				RenrenTokenBean bean = new RenrenTokenBean();
				bean.access_token = json.getString("access_token");
				// The lifetime in seconds becomes an absolute expiry: 2592000 gives now plus
				// 2,592,000,000 ms. A missing expires_in reads as 0, so the token already counts
				// as expired when it is next checked.
				bean.expires_in = System.currentTimeMillis() + json.optLong("expires_in") * 1000;
				JSONObject user = json.optJSONObject("user");
				if (user != null) {
					bean.name = user.optString("name");
				}
				// A reply without access_token, such as an error object, leaves result unset.
				result = bean;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
