package com.open.share.util;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseReader {

	/**
	 * The entity's text as UTF-8; null when there is no entity or it cannot be read.
	 */
	public static String readString(HttpEntity entity) {
		if (entity == null) {
			return null;
		}
		try {
			return EntityUtils.toString(entity, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The entity's text as JSON, logged under tag; null when empty or not JSON.
	 */
	public static JSONObject readJson(HttpEntity entity, String tag) {
		String text = readString(entity);
		Logger.logVerbose(tag, "---" + text);
		if (text == null || text.length() == 0) {
			return null;
		}
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
