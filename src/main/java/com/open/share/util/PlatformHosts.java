package com.open.share.util;

/**
 * Points the share platforms' web hosts at another server. With the system property
 * "papa.share.host" set (for example "http://127.0.0.1:8080"), the scheme and host of every
 * platform URL below are replaced by it and the path and query are kept; unset, URLs stay as
 * written.
 */
public final class PlatformHosts {

	private static final String[] HOSTS = { "https://api.weibo.com", "https://open.t.qq.com",
			"https://graph.renren.com", "https://api.renren.com", "https://graph.qq.com" };

	/**
	 * Returns url with a platform host replaced by the configured one.
	 */
	public static String map(String url) {
		String host = System.getProperty("papa.share.host");
		if (host == null || host.length() == 0) {
			return url;
		}
		for (int i = 0; i < HOSTS.length; i++) {
			if (url.startsWith(HOSTS[i] + "/") || url.equals(HOSTS[i])) {
				return host + url.substring(HOSTS[i].length());
			}
		}
		return url;
	}
}
