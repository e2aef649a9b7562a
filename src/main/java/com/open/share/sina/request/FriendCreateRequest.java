/*
 * Follows a Weibo user by POSTing the stored access token and a uid to friendships/create. prepare
 * fills method, url, apiParams and body; SinaBaseRequest.execute sends them, and parse turns the
 * reply JSON into a Response stored in result.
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

public class FriendCreateRequest extends SinaBaseRequest {

	private Bundle extras;

	public FriendCreateRequest(Bundle extras, ResultCallback callback) {
		super();
		this.extras = extras;
		this.callback = callback;
	}

	@Override
	public void prepare() {
		method = HttpMethod.POST;
		url = "https://api.weibo.com/2/friendships/create.json";

		SinaTokenBean sTokenBean = new SinaTokenBean();
		SharedPrefsUtil.loadPrefs(AppContextHolder.getContext(), ShareFactory.getInstance()
				.getPrefsKey(1), sTokenBean);
		
		// A missing or empty bundle_key_uid falls back to the fixed account id below.
		String uid = this.extras.getString("bundle_key_uid");
		if (TextUtils.isEmpty(uid)) {
			// 默认关注的微博账号
			uid = "1234567890";
		}
		
		apiParams.add(new BasicNameValuePair("access_token",
			sTokenBean.access_token));
		apiParams.add(new BasicNameValuePair("uid", uid));

		// null means no file part; only StatusUploadRequest passes an image path here.
		body = SinaHttpClient.buildBody(headers, apiParams, null);
	}

	@Override
	public void parse() {
		String responseData = ResponseReader.readString(entity);
		Logger.logVerbose("S_FriendShipCreate handleData():", "---" + responseData);
		
		// An empty reply leaves result untouched.
		if (!TextUtils.isEmpty(responseData)) {
			Response response = new Response();
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(responseData);
				if (jsonObject != null) {
					// A reply without error_code counts as success with returnCode 0. Example:
					// {"error_code":10,"error":"x"} gives returnCode 10, errorCode 10 and
					// errorMessage "x".
					response.returnCode = jsonObject.optInt("error_code", 0);
					if (response.returnCode != 0) {
						//含error_code,为解析错误
						response.errorCode = jsonObject.optInt("error_code", -1);
						response.errorMessage = jsonObject.optString("error", "");
					}
				}
				result = response;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
