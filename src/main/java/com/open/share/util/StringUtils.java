/*
 * True only for a non-null string with at least one character; whitespace counts.
 */
package com.open.share.util;

/**
 * 
 * 字符串相关的帮助类，快速实现常用的判断。
 * 
 */
public final class StringUtils {

	public static boolean isNotEmpty(String value) {
		return ((value != null) && (value.length() > 0));
	}

}
