package com.open.share.base;

import android.text.TextUtils;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A platform token stored by SharedPrefsUtil (one key per public field) and sent to the app's
 * server as JSON of the same public fields; toString and parse are inverses.
 */
public abstract class TokenBean {

	/**
	 * Fills the public fields from a JSON object; keys that are absent leave fields unchanged, and
	 * empty text or text that is not JSON changes nothing.
	 */
	public void parse(String json) {
		if (TextUtils.isEmpty(json)) {
			return;
		}
		try {
			JSONObject object = new JSONObject(json);
			Field[] fields = getClass().getFields();
			for (int i = 0; i < fields.length; i++) {
				String name = fields[i].getName();
				if (!object.has(name)) {
					continue;
				}
				Class type = fields[i].getType();
				if (type == String.class) {
					fields[i].set(this, object.optString(name));
				} else if (type == long.class) {
					fields[i].setLong(this, object.optLong(name));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The public fields as a JSON object.
	 */
	@Override
	public String toString() {
		JSONObject object = new JSONObject();
		Field[] fields = getClass().getFields();
		try {
			for (int i = 0; i < fields.length; i++) {
				object.put(fields[i].getName(), fields[i].get(this));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return object.toString();
	}
}
