/*
 * Formats epoch milliseconds with a given pattern in the China locale. A new SimpleDateFormat is
 * made on every call, so no formatter is shared between threads.
 */
package com.raldeza.gcable_ln.model.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

    public static String longToString(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * 当前时间，如 2024/01/31 08:05:09
     */
    public static String getCurrentDateTwo() {
        return longToString(System.currentTimeMillis(), "yyyy/MM/dd HH:mm:ss");
    }
}
