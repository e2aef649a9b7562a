package com.open.share.util;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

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
}
