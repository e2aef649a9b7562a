/*
 * Reads the authorized Sina user's profile. prepare loads the token stored under platform id 1 and
 * puts access_token and uid into apiParams for a GET. parse keeps the screen name and avatar URL
 * of a successful reply as a SinaResponseData.
 */
package com.open.share.sina.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.open.share.AppContextHolder;
import com.open.share.ShareFactory;
import com.open.share.base.ResultCallback;
import com.open.share.sina.SinaResponseData;
import com.open.share.sina.SinaTokenBean;
import com.open.share.task.HttpMethod;
import com.open.share.util.Logger;
import com.open.share.util.ResponseReader;
import com.open.share.util.SharedPrefsUtil;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the authorized user's profile; the result carries the nickname and the avatar URL.
 */
public class SinaShareRequest extends SinaBaseRequest {

	public SinaShareRequest(Bundle extras, ResultCallback callback) {
		super();
		this.callback = callback;
	}

	@Override
	public void prepare() {
		method = HttpMethod.GET;
		url = "https://api.weibo.com/2/users/show.json";

		SinaTokenBean sTokenBean = new SinaTokenBean();
		SharedPrefsUtil.loadPrefs(AppContextHolder.getContext(), ShareFactory.getInstance()
				.getPrefsKey(1), sTokenBean);

		// Both values come from the token saved when Sina was authorized, so the profile that is
		// read belongs to that same account.
		apiParams.add(new BasicNameValuePair("access_token", sTokenBean.access_token));
		apiParams.add(new BasicNameValuePair("uid", sTokenBean.uid));
	}

	@Override
	public void parse() {
		String responseData = ResponseReader.readString(entity);
		Logger.logVerbose("SinaShareRequest handleData():", "---" + responseData);

		// An empty or absent body skips parsing and leaves result unset, and so does text that is
		// not JSON.
		if (!TextUtils.isEmpty(responseData)) {
			try {
				JSONObject jsonObject = new JSONObject(responseData);
				// An error reply (error_code) leaves result unset, so the callback gets a failed
				// Response.
				if (!jsonObject.has("error_code")) {
					SinaResponseData data = new SinaResponseData();
					// optString yields "" for a missing key, so a profile without an avatar still
					// produces a result.
					data.screenName = jsonObject.optString("screen_name");
					data.profileImageUrl = jsonObject.optString("profile_image_url");
					result = data;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
