/*
 * Uploads a photo to QQ Zone. addOAuthParams puts the stored token into params, while the
 * description and the image go into a multipart body built by SinaHttpClient, which also appends
 * the Content-Type header.
 */
package com.open.share.qqzone;

import android.os.Bundle;

import com.open.share.base.ResultCallback;
import com.open.share.sina.SinaHttpClient;
import com.open.share.task.HttpMethod;
import com.open.share.task.Response;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * upload_pic of bundle_key_imgpath with bundle_key_text as its description.
 */
class QZoneShareRequest extends QZoneRequest {

	private final Bundle extras;

	QZoneShareRequest(Bundle extras, ResultCallback callback) {
		super();
		this.extras = extras;
		this.callback = callback;
	}

	@Override
	public void prepare() {
		method = HttpMethod.POST;
		url = "https://graph.qq.com/photo/upload_pic";
		addOAuthParams();
		ArrayList<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("photodesc", extras.getString("bundle_key_text")));
		body = SinaHttpClient.buildBody(headers, form, extras.getString("bundle_key_imgpath"));
	}

	@Override
	public void parse() {
		JSONObject json = readJson();
		if (json != null) {
			Response response = new Response();
			// Only ret 0 counts as success. A missing ret reads as -1, so the reply fails with
			// errorCode -1 and the msg text, or "" when msg is absent.
			response.returnCode = json.optInt("ret", -1) == 0 ? 0 : 1;
			if (response.returnCode != 0) {
				response.errorCode = json.optInt("ret", -1);
				response.errorMessage = json.optString("msg", "");
			}
			result = response;
		}
	}
}
