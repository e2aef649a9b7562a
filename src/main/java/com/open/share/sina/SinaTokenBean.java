package com.open.share.sina;

import com.open.share.base.TokenBean;

/**
 * Sina Weibo token; expires_in is the absolute expiry in epoch milliseconds.
 */
public class SinaTokenBean extends TokenBean {
	public String access_token = "";
	public long expires_in = -1;
	public String uid = "";
	public String name = "";
	public String head = "";
}
