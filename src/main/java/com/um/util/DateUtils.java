/*
 * Converts between date strings and epoch milliseconds, and turns a past timestamp into a short
 * Chinese label. Each method builds its own SimpleDateFormat on every call, so no formatter
 * instance is kept between calls.
 */
package com.um.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 *@ClassName: DateUtils
 */
public final class DateUtils {
	/**
	 *  把日期转化为毫秒
	 * @param dateStr 字符串时间
	 * @param formater 转化格式 如：yyyy-MM-dd HH:mm:ss 
	 * @return 毫秒数,解析失败返回0
	 */
	public static long parseDate(String dateStr, String formater) {
		// Stays 0 when parsing throws, so a failed parse cannot be told apart from a date at the
		// epoch itself.
		long result = 0l;
		SimpleDateFormat sdf = new SimpleDateFormat(formater);
		try {
			result = sdf.parse(dateStr).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 格式化相对时间
	 * 
	 * @param time
	 *            毫秒为单位
	 * @return 相对时间描述
	 */
	public static String formatRelativeTime(long time) {
			// A timestamp in the future gives a negative difference and also lands here.
			if (System.currentTimeMillis() - time < 1 * 60 * 1000) {
				return "刚刚";
			} else if (System.currentTimeMillis() - time < 30 * 60 * 1000) {
				// Integer division truncates: 5 min 59 s ago is 359000 ms, and 359000/1000/60 = 5,
				// which prints 5分钟前.
				return (System.currentTimeMillis() - time) / 1000 / 60 + "分钟前";
			} else {
				Calendar nowDate = Calendar.getInstance();
				Calendar sourceDate = Calendar.getInstance();
				sourceDate.setTimeInMillis(time);
				// 前一天,跨月跨年时也能正确比较
				Calendar yesterday = Calendar.getInstance();
				yesterday.add(Calendar.DAY_OF_MONTH, -1);
				SimpleDateFormat sdf = null;
				if (sourceDate.get(Calendar.YEAR) == nowDate.get(Calendar.YEAR)
						&& sourceDate.get(Calendar.MONTH) == nowDate
								.get(Calendar.MONTH) && sourceDate.get(Calendar.DAY_OF_MONTH) == nowDate
												.get(Calendar.DAY_OF_MONTH)) {
					// Non-ASCII characters are not pattern letters, so this pattern prints the
					// fixed text 今天 whatever the date is.
					sdf = new SimpleDateFormat("今天");
					return sdf.format(sourceDate.getTime());
				} else if (sourceDate.get(Calendar.YEAR) == yesterday
						.get(Calendar.YEAR)
						&& sourceDate.get(Calendar.DAY_OF_YEAR) == yesterday
								.get(Calendar.DAY_OF_YEAR)) {
					sdf = new SimpleDateFormat("昨天");
					return sdf.format(sourceDate.getTime());
				} else if (sourceDate.get(Calendar.YEAR) == nowDate
						.get(Calendar.YEAR)) {
					// Covers the same year when the date is neither today nor yesterday; for
					// example, 5 March prints 03月05日.
					sdf = new SimpleDateFormat("MM月dd日");
					return sdf.format(sourceDate.getTime());
				} else {
					sdf = new SimpleDateFormat("yyyy年MM月dd日");
					return sdf.format(sourceDate.getTime());
				}
			}
		}

	public static String formatDate(long time, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(new Date(time));
	}
}
