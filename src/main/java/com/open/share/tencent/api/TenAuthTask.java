/*
 * Reads the authorized user's profile: prepare sets up a GET carrying the stored token's OAuth
 * parameters, and parse turns a ret 0 reply into a ShareItem of nickname and avatar URL.
 */
package com.open.share.tencent.api;

import com.open.share.base.ResultCallback;
import com.open.share.task.HttpMethod;
import com.open.share.tencent.ShareItem;

import org.json.JSONObject;

/**
 * Reads the authorized user's profile: ShareItem title = nickname, content = avatar URL.
 */
public class TenAuthTask extends TenRequest {

	public TenAuthTask(ResultCallback callback) {
		super();
		this.callback = callback;
	}

	@Override
	public void prepare() {
		method = HttpMethod.GET;
		url = "https://open.t.qq.com/api/user/info";
		addOAuthParams();
	}

	@Override
	public void parse() {
		JSONObject json = readJson();
		// A missing or unparsable reply, a nonzero ret or no data object leaves result unset.
		if (json != null && json.optInt("ret", -1) == 0) {
			JSONObject user = json.optJSONObject("data");
			if (user != null) {
				ShareItem item = new ShareItem();
				item.title = user.optString("nick");
				item.content = user.optString("head");
				result = item;
			}
		}
	}
}
