/*
 * Formats epoch milliseconds with the given pattern, using a fresh SimpleDateFormat per call in
 * the default locale.
 */
package com.open.share.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * 日期格式化
 *
 */
public final class DateFormatter {

    public static String format(long time, String dateFormat) {
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        return format.format(new Date(time));
    }

}
