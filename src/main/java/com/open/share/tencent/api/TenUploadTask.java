/*
 * Posts a text with a picture that is already online, giving its URL instead of file bytes:
 * prepare sets up a POST to add_pic_url with the stored token's OAuth parameters and a content and
 * pic_url form, and parse turns the reply into a Response through parseResponse.
 */
package com.open.share.tencent.api;

import android.os.Bundle;

import com.open.share.base.ResultCallback;
import com.open.share.sina.SinaHttpClient;
import com.open.share.task.HttpMethod;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts bundle_key_text with the picture already online at bundle_key_picurl.
 */
public class TenUploadTask extends TenRequest {

	private final Bundle extras;

	public TenUploadTask(Bundle extras, ResultCallback callback) {
		super();
		this.extras = extras;
		this.callback = callback;
	}

	@Override
	public void prepare() {
		method = HttpMethod.POST;
		url = "https://open.t.qq.com/api/t/add_pic_url";
		addOAuthParams();
		ArrayList<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("content", extras.getString("bundle_key_text")));
		form.add(new BasicNameValuePair("pic_url", extras.getString("bundle_key_picurl")));
		// No file path is passed, because the picture is referenced only by pic_url.
		data = SinaHttpClient.buildBody(headers, form, null);
	}

	@Override
	public void parse() {
		parseResponse();
	}
}
