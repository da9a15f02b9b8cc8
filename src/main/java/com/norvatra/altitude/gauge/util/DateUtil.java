package com.norvatra.altitude.gauge.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /** The date written with a SimpleDateFormat pattern, e.g. "yyyy-MM-dd". */
    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
