/*
 * Uploads a photo to Renren. The caption and the REST call parameters, signed by signApiCall,
 * travel in the query, while the image alone goes in the multipart body.
 */
package com.open.share.renren.request;

import android.os.Bundle;

import com.open.share.base.ResultCallback;
import com.open.share.sina.SinaHttpClient;
import com.open.share.task.Response;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * photos.upload of bundle_key_imgpath with bundle_key_text as its caption.
 */
public class RenrenPhotoRequest extends RenRequest {

	private final Bundle extras;

	public RenrenPhotoRequest(Bundle extras, ResultCallback callback) {
		super();
		this.extras = extras;
		this.callback = callback;
	}

	@Override
	public void prepare() {
		params.add(new BasicNameValuePair("caption", extras.getString("bundle_key_text")));
		// The caption is added before signing so that sig covers it; adding it afterwards would
		// leave that pair out of the signature.
		signApiCall("photos.upload");
		body = SinaHttpClient.buildBody(headers, new ArrayList<NameValuePair>(),
				extras.getString("bundle_key_imgpath"));
	}

	@Override
	public void parse() {
		String text = readText();
		if (text == null || text.length() == 0) {
			return;
		}
		try {
			JSONObject json = new JSONObject(text);
			Response response = new Response();
			// Any error_code key marks a failure and supplies its value together with error_msg; a
			// reply without that key counts as success.
			response.returnCode = json.has("error_code") ? 1 : 0;
			if (response.returnCode != 0) {
				response.errorCode = json.optInt("error_code", -1);
				response.errorMessage = json.optString("error_msg", "");
			}
			result = response;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
