/*
 * Reads the authorized QQ Zone user's profile with a GET that carries the stored token's
 * parameters.
 */
package com.open.share.qqzone;

import com.open.share.base.ResultCallback;
import com.open.share.task.HttpMethod;

import org.json.JSONObject;

/**
 * get_user_info; the result carries the nickname and the avatar URL.
 */
class QZoneUserRequest extends QZoneRequest {

	QZoneUserRequest(ResultCallback callback) {
		super();
		this.callback = callback;
	}

	@Override
	public void prepare() {
		method = HttpMethod.GET;
		url = "https://graph.qq.com/user/get_user_info";
		addOAuthParams();
	}

	@Override
	public void parse() {
		JSONObject json = readJson();
		// An empty reply, one that is not JSON, or one whose ret is not 0 leaves result unset.
		if (json != null && json.optInt("ret", -1) == 0) {
			result = new com.tencent.tauth.a.b_2(json.optString("nickname"),
					json.optString("figureurl"));
		}
	}
}
