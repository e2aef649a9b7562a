package com.um.papa.common;

/**
 * Turns the stored JPEG quality preference into Camera.Parameters.setJpegQuality's 1-100 value.
 */
public class JpegQualityParser {
	/** Used when the preference is not a number. */
	static final int DEFAULT_QUALITY = 85;

	public static int parseQuality(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return DEFAULT_QUALITY;
		}
	}
}
