/*
 * Posts a text with an image file to Tencent Weibo: prepare adds the stored token's OAuth
 * parameters and hands a form of the text and optional coordinates, with the image path, to
 * SinaHttpClient.buildBody. parse turns the reply into a Response, where returnCode 2 marks a
 * repeated post.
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
 * Posts bundle_key_text with the image file bundle_key_imgpath.
 */
public class TenShareTask extends TenRequest {

	private final Bundle extras;

	public TenShareTask(Bundle extras, ResultCallback callback) {
		super();
		this.extras = extras;
		this.callback = callback;
	}

	@Override
	public void prepare() {
		method = HttpMethod.POST;
		url = "https://open.t.qq.com/api/t/add_pic";
		addOAuthParams();
		ArrayList<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("content", extras.getString("bundle_key_text")));
		String longitude = extras.getString("bundle_key_longitude");
		String latitude = extras.getString("bundle_key_latitude");
		// ShareActivity sends 0 for a place it has none of.
		if (longitude != null && latitude != null && Double.parseDouble(longitude) != 0
				&& Double.parseDouble(latitude) != 0) {
			form.add(new BasicNameValuePair("longitude", longitude));
			form.add(new BasicNameValuePair("latitude", latitude));
		}
		data = SinaHttpClient.buildBody(headers, form, extras.getString("bundle_key_imgpath"));
	}

	@Override
	public void parse() {
		parseResponse();
	}
}
