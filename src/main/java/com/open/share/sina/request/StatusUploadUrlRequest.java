/*
 * Posts a status text with a remote picture URL to statuses/upload_url_text, using the token saved
 * under prefs key 1. prepare sends no file part, and the text goes out unencoded. parse leaves
 * backObject unset and maps an error containing "repeat" to returnCode 2, like
 * StatusUploadRequest.
 */
package com.open.share.sina.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.open.share.AppContextHolder;
import com.open.share.ShareFactory;
import com.open.share.task.HttpMethod;
import com.open.share.task.Response;
import com.open.share.base.ResultCallback;
import com.open.share.sina.SinaHttpClient;
import com.open.share.sina.SinaTokenBean;
import com.open.share.util.Logger;
import com.open.share.util.ResponseReader;
import com.open.share.util.SharedPrefsUtil;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusUploadUrlRequest extends SinaBaseRequest {

	private Bundle extras;
	public StatusUploadUrlRequest(Bundle extras, ResultCallback callback) {
		super();
		this.extras = extras;
		this.callback = callback;
	}

	@Override
	public void prepare() {
		method = HttpMethod.POST;
		url = "https://api.weibo.com/2/statuses/upload_url_text.json";
		
		SinaTokenBean sTokenBean = new SinaTokenBean();
		SharedPrefsUtil.loadPrefs(AppContextHolder.getContext(), ShareFactory.getInstance()
				.getPrefsKey(1), sTokenBean);
		
		apiParams.add(new BasicNameValuePair("access_token",sTokenBean.access_token));
		// Passed as given, while StatusUploadRequest URL-encodes its text first.
		apiParams.add(new BasicNameValuePair("status", this.extras.getString("bundle_key_text")));
		// bundle_key_picurl must hold the picture's web address, not a local path.
		apiParams.add(new BasicNameValuePair("url", this.extras.getString("bundle_key_picurl")));
		
		apiParams.add(new BasicNameValuePair("lat", "0.0"));
		apiParams.add(new BasicNameValuePair("long", "0.0"));
		
		
		// No file is attached because the picture is fetched from the url parameter.
		body = SinaHttpClient.buildBody(headers, apiParams, null);
	}

	@Override
	public void parse() {
		String responseData = ResponseReader.readString(entity);
		Logger.logVerbose("StatusUploadUrlMsg handleData():", "---" + responseData);
		
		if (!TextUtils.isEmpty(responseData)) {
			Response response = new Response();
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(responseData);
				if (jsonObject != null) {
					// A missing error_code means success; no picture URL is copied from the reply.
					response.returnCode = jsonObject.optInt("error_code", 0);
					if (response.returnCode != 0) {
						//含error_code,为解析错误
						response.errorCode = jsonObject.optInt("error_code", -1);
						response.errorMessage = jsonObject.optString("error", "");
						// Example: error "repeat weibo" with error_code 20 gives returnCode 2 and
						// keeps errorCode 20.
						if (!TextUtils.isEmpty(response.errorMessage) && response.errorMessage.indexOf("repeat") != -1) {
							//returnCode=2为重复微博(对方服务返回格式)
							response.returnCode = 2;
						}
					}
					result = response;
				}
			} catch (JSONException e) {
				// Malformed JSON only prints the trace, and result keeps its previous value.
				e.printStackTrace();
			}
		}
	}

}
