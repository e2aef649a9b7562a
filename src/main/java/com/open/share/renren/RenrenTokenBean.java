package com.open.share.renren;

import com.open.share.base.TokenBean;

/**
 * Renren token; expires_in is the absolute expiry in epoch milliseconds.
 */
public class RenrenTokenBean extends TokenBean {
	public String access_token = "";
	public long expires_in = -1;
	public String name = "";
	public String head = "";
}
