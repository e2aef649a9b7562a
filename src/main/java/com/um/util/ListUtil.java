package com.um.util;

import com.open.share.ShareFactory;

import java.util.ArrayList;

/**
 * List helpers of the timeline and share code.
 */
public final class ListUtil {

	/** Largest side in pixels of a cached timeline thumbnail. */
	private static final int THUMBNAIL_SIZE = 480;

	/** Ids joined by commas, e.g. "1,2,5". */
	public static String joinIds(ArrayList<Integer> ids) {
		StringBuilder sb = new StringBuilder();
		for (Integer id : ids) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(id);
		}
		return sb.toString();
	}

	/** Display names of the platforms, joined by commas. */
	public static String joinNames(ArrayList<Integer> ids) {
		StringBuilder sb = new StringBuilder();
		for (Integer id : ids) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(ShareFactory.getInstance().getPlatformName(id));
		}
		return sb.toString();
	}

	/** The size timeline thumbnails are made and looked up with. */
	public static int getMaxDisplayLength() {
		return THUMBNAIL_SIZE;
	}

	/**
	 * The cache key of the thumbnail of url at size: the url itself, so ImageLoader finds the
	 * thumbnail made at upload under dir + md5(url) and fetches url when it is missing.
	 */
	public static String buildName(String url, int size) {
		return url;
	}
}
