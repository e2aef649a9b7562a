package com.open.share.tencent.api;

import com.open.share.AppContextHolder;
import com.open.share.ShareFactory;
import com.open.share.task.HttpMethod;
import com.open.share.task.Request;
import com.open.share.task.Response;
import com.open.share.tencent.TenHttpUtil;
import com.open.share.tencent.TenTokenBean;
import com.open.share.util.NetworkUtils;
import com.open.share.util.ResponseReader;
import com.open.share.util.SharedPrefsUtil;

import org.apache.http.HttpEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * A Tencent Weibo API call sent by TenHttpUtil: params in the query, the body from buildEntity
 * or else data.
 */
public abstract class TenRequest extends Request {

	/** Tencent's error code for a repeated post. */
	static final int ERRCODE_REPEAT = 13;

	public byte[] data = null;

	public HttpEntity buildEntity() {
		return null;
	}

	@Override
	public void execute() {
		// At most two attempts, as in SinaBaseRequest.
		while (retryCount < 2) {
			retryCount++;
			if (method == HttpMethod.GET) {
				entity = TenHttpUtil.executeGet(this);
			} else if (method == HttpMethod.POST) {
				entity = TenHttpUtil.executePost(this);
			}
			if (entity != null) {
				break;
			}
		}
	}

	/**
	 * Adds the OAuth 2 parameters of the stored token.
	 */
	void addOAuthParams() {
		TenTokenBean token = new TenTokenBean();
		SharedPrefsUtil.loadPrefs(AppContextHolder.getContext(), ShareFactory.getInstance()
				.getPrefsKey(2), token);
		params.add(new BasicNameValuePair("oauth_consumer_key", "YOUR_TENCENT_APP_KEY"));
		params.add(new BasicNameValuePair("access_token", token.access_token));
		params.add(new BasicNameValuePair("openid", token.openid));
		params.add(new BasicNameValuePair("clientip", NetworkUtils.getLocalIpAddress()));
		params.add(new BasicNameValuePair("oauth_version", "2.a"));
		params.add(new BasicNameValuePair("scope", "all"));
		params.add(new BasicNameValuePair("format", "json"));
	}

	/**
	 * The reply as JSON, null when empty or not JSON.
	 */
	JSONObject readJson() {
		return ResponseReader.readJson(entity, getClass().getSimpleName());
	}

	/**
	 * Sets a Response: ret 0 is success, errcode 13 a repeated post, anything else a failure.
	 */
	void parseResponse() {
		JSONObject json = readJson();
		if (json != null) {
			Response response = new Response();
			if (json.optInt("ret", -1) == 0) {
				response.returnCode = 0;
			} else {
				response.errorCode = json.optInt("errcode", -1);
				response.errorMessage = json.optString("msg", "");
				response.returnCode = response.errorCode == ERRCODE_REPEAT ? 2 : 1;
			}
			result = response;
		}
	}
}
