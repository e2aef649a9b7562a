/*
 * Computes the MD5 digest of a string and returns it as lowercase hex, 32 characters for the
 * 16-byte digest.
 */
package com.um.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 *@ClassName: Md5Utils
 *@Description: MD5摘要
 */
public class Md5Utils {

	public static String md5(String source) {
		String result;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input is hashed in that
			// encoding.
			byte[] entryBuffer = source.getBytes();
			result = toHex(digest.digest(entryBuffer));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}

	private static String toHex(byte[] buffer) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < buffer.length; i++) {
			int c = buffer[i] & 0xFF;
			// Bytes below 16 get a leading zero, so 0x0a becomes 0a.
			if (c < 16) {
				sb.append("0");
			}
			sb.append(Integer.toHexString(c));
		}
		return sb.toString();
	}
}
