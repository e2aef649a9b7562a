package com.um.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * String helpers of the network code: joining, time stamps and signatures; plus the free-space
 * and orientation helpers of the camera.
 */
public final class StringUtils {

	/** Bytes one picture needs on the card (inference: a 1.5 MB JPEG). */
	private static final long PICTURE_BYTES = 1500000L;

	/** Joins the parts; null parts are skipped. */
	public static String concat(CharSequence... parts) {
		StringBuilder sb = new StringBuilder();
		for (CharSequence part : parts) {
			if (part != null) {
				sb.append(part);
			}
		}
		return sb.toString();
	}

	/** The current time in the SimpleDateFormat pattern. */
	public static String formatNow(String pattern) {
		return DateUtils.formatDate(System.currentTimeMillis(), pattern);
	}

	/** MD5 hex (lower case) of the joined parts. */
	public static String hash(String... parts) {
		return Md5Utils.md5(concat(parts));
	}

	/**
	 * Pictures that fit on the external storage: -1 no storage (or being prepared), -2 not
	 * accessible, else the count (0 means full).
	 */
	public static int getFreeSpace() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return -1;
		}
		try {
			File dir = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(dir.getPath());
			return (int) Math.min(Integer.MAX_VALUE, stat.getAvailableBytes() / PICTURE_BYTES);
		} catch (Exception e) {
			return -2;
		}
	}

	/** The orientation rounded to the nearest multiple of 90 (0 to 270). */
	public static int roundOrientation(int orientation) {
		return ((orientation + 45) / 90 * 90) % 360;
	}
}
