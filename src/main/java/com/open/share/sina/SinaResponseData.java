package com.open.share.sina;

/**
 * Token pair holder. Both fields start as empty strings, not null.
 */
public class SinaResponseData {
	public String accessToken = "";
	public String refreshToken = "";
}
