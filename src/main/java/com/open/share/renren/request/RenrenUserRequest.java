package com.open.share.renren.request;

import com.open.share.base.ResultCallback;
import com.open.share.renren.RenrenUser;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * users.getInfo for the authorized user; the result is an ArrayList of RenrenUser.
 */
public class RenrenUserRequest extends RenRequest {

	public RenrenUserRequest(ResultCallback callback) {
		super();
		this.callback = callback;
	}

	@Override
	public void prepare() {
		params.add(new BasicNameValuePair("fields", "name,headurl"));
		signApiCall("users.getInfo");
	}

	@Override
	public void parse() {
		String text = readText();
		// An error reply is an object, not an array, and leaves result unset.
		if (text == null || !text.trim().startsWith("[")) {
			return;
		}
		try {
			JSONArray array = new JSONArray(text);
			ArrayList users = new ArrayList();
			for (int i = 0; i < array.length(); i++) {
				if (array.optJSONObject(i) != null) {
					users.add(RenrenUser.parse(array.optJSONObject(i)));
				}
			}
			result = users;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
