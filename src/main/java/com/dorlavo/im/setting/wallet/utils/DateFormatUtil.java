/*
 * Hands out one shared formatter for dates written as year-month-day hour:minute:second. The
 * holder class creates it on first request.
 */
package com.dorlavo.im.setting.wallet.utils;

import java.text.SimpleDateFormat;

public class DateFormatUtil {

    private static class DateFormatHolder {
        private static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    public static SimpleDateFormat getDateFormat(){
        return DateFormatHolder.format;
    }
}
