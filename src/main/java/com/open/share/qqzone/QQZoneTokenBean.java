package com.open.share.qqzone;

import com.open.share.base.TokenBean;

/**
 * QQ Zone token; expires_in is the absolute expiry in epoch milliseconds.
 */
public class QQZoneTokenBean extends TokenBean {
	public String access_token = "";
	public long expires_in = -1;
	public String openid = "";
	public String name = "";
	public String head = "";
}
