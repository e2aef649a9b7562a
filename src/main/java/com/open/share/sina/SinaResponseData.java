package com.open.share.sina;

/**
 * The authorized user's nickname and avatar URL. Both fields start as empty strings, not null.
 */
public class SinaResponseData {
	public String screenName = "";
	public String profileImageUrl = "";
}
