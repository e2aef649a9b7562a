/*
 * Posts a status text together with a local image file to statuses/upload. prepare loads the saved
 * token, adds text and fixed coordinates, and passes the image path to buildBody as the file part.
 * parse reports success with the picture's original URL in backObject. An error whose message
 * contains "repeat" becomes returnCode 2.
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

import java.net.URLEncoder;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传图片消息到新浪微博
 */
public class StatusUploadRequest extends SinaBaseRequest {
	
	private Bundle extras;

	public StatusUploadRequest(Bundle extras, ResultCallback callback) {
		super();
		this.extras = extras;
		this.callback = callback;
	}

	@Override
	public void prepare() {
		method = HttpMethod.POST;
		url = "https://api.weibo.com/2/statuses/upload.json";

		SinaTokenBean sTokenBean = new SinaTokenBean();
		SharedPrefsUtil.loadPrefs(AppContextHolder.getContext(), ShareFactory.getInstance()
				.getPrefsKey(1), sTokenBean);

		apiParams.add(new BasicNameValuePair("access_token",
				sTokenBean.access_token));
		// Text is URL-encoded here, unlike StatusUploadUrlRequest; URLEncoder.encode throws
		// NullPointerException if bundle_key_text is absent.
		apiParams.add(new BasicNameValuePair("status", URLEncoder
				.encode(this.extras.getString("bundle_key_text"))));
		// Coordinates are always sent as 0.0 and 0.0.
		apiParams.add(new BasicNameValuePair("lat", "0.0"));
		apiParams.add(new BasicNameValuePair("long", "0.0"));

		body = SinaHttpClient.buildBody(headers, apiParams, this.extras.getString("bundle_key_imgpath"));
	}

	@Override
	public void parse() {
		String responseData = ResponseReader.readString(entity);
		Logger.logVerbose("StatusUploadMsg handleData():", "---" + responseData);

		if (!TextUtils.isEmpty(responseData)) {
			Response response = new Response();
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(responseData);
				if (jsonObject != null) {
					// A missing error_code means success; backObject is set only when the reply
					// also has original_pic.
					response.returnCode = jsonObject.optInt("error_code", 0);
					if (response.returnCode == 0) {
						if (jsonObject.has("original_pic")) {
							// 只返回图片的原地址,可用来进行分享按钮颜色判断
							response.backObject = jsonObject.optString("original_pic");
							Logger.logVerbose("sina original_pic:", ""+ response.backObject.toString());
						}
					} else {
						// 含error_code,为解析错误
						response.errorCode = jsonObject.optInt("error_code", -1);
						response.errorMessage = jsonObject.optString("error", "");

						// Example: error "repeat content" with error_code 20 gives returnCode 2
						// while errorCode stays 20, so callers can detect a duplicate post.
						if (!TextUtils.isEmpty(response.errorMessage) && response.errorMessage.indexOf("repeat") != -1) {
							// returnCode=2为重复微博(对方服务返回格式)
							response.returnCode = 2;
						}
					}
					// result is set only when the reply parses; on JSONException it stays
					// unchanged.
					result = response;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
