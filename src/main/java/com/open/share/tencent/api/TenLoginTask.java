/*
 * Follows an account on Tencent Weibo: prepare builds a POST to friends/add with the stored
 * token's OAuth parameters in the query and the account name as the form body, and parse turns the
 * reply into a Response through parseResponse.
 */
package com.open.share.tencent.api;

import android.os.Bundle;
import android.text.TextUtils;

import com.open.share.base.ResultCallback;
import com.open.share.sina.SinaHttpClient;
import com.open.share.task.HttpMethod;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Follows the account bundle_key_uid.
 */
public class TenLoginTask extends TenRequest {

	private final Bundle extras;

	public TenLoginTask(Bundle extras, ResultCallback callback) {
		super();
		this.extras = extras;
		this.callback = callback;
	}

	@Override
	public void prepare() {
		method = HttpMethod.POST;
		url = "https://open.t.qq.com/api/friends/add";
		addOAuthParams();
		String name = extras.getString("bundle_key_uid");
		// A missing or empty bundle_key_uid falls back to the default account, but extras itself
		// must not be null.
		if (TextUtils.isEmpty(name)) {
			// The account the share screen follows by default.
			name = "sample_account";
		}
		ArrayList<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("name", name));
		data = SinaHttpClient.buildBody(headers, form, null);
	}

	@Override
	public void parse() {
		parseResponse();
	}
}
