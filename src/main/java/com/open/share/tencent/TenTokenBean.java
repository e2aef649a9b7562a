package com.open.share.tencent;

import com.open.share.base.TokenBean;

/**
 * Tencent Weibo token; expires_in is the absolute expiry in epoch milliseconds.
 */
public class TenTokenBean extends TokenBean {
	public String access_token = "";
	public long expires_in = -1;
	public String openid = "";
	public String name = "";
	public String head = "";
}
