package com.open.share.util;

import java.util.ArrayList;

import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Builds request URLs; every platform URL passes PlatformHosts here.
 */
public final class UrlBuilder {

	/**
	 * url plus the UTF-8 encoded name=value pairs after "?" (or "&" when url has a query already).
	 */
	public static String build(String url, ArrayList params) {
		String mapped = PlatformHosts.map(url);
		if (params.size() == 0) {
			return mapped;
		}
		return mapped + (mapped.indexOf('?') == -1 ? "?" : "&")
				+ URLEncodedUtils.format(params, "UTF-8");
	}
}
