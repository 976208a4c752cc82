/*
 * Turns times into text: same-day checks, rounded elapsed-time phrases and spans built from string
 * resources, mm:ss or hh:mm:ss durations, and timestamps by pattern. formatDateTime, formatDate
 * and formatSecondsWithPattern take seconds; the other timestamp formatters take milliseconds. All
 * pattern formatting goes through formatMillis.
 */
package com.dorlavo.im.utils;

import android.content.Context;

import com.dorlavo.im.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.threeten.bp.LocalDate;
import org.threeten.bp.YearMonth;
import org.threeten.bp.format.DateTimeFormatter;

public final class DateUtils {

    /**
     * Compares year, month and day of month in the default time zone, so two instants a minute
     * apart across local midnight give false.
     */
    public static boolean isSameDay(long time1,long time2){

        Calendar c1 = Calendar.getInstance();
        c1.setTime(new Date(time1));
        Calendar c2 = Calendar.getInstance();
        c2.setTime(new Date(time2));



        //比较是否是同一天
        boolean isSameDay = (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)) &&
                (c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)) &&
                (c1.get(Calendar.DATE) == c2.get(Calendar.DATE));

        return isSameDay;
    }

    /**
     * Rounds up near unit boundaries: 23h30m gives (23h30m+1h)/1d = 1 day, and 59m30s already
     * counts as an hour.
     */
    public static String formatTimeAgo(Context pContext,long pMilliseconds) {
        long millSeconds = pMilliseconds;
        final long millSecondsPerDay =  24*60*60*1000;
        final long millSecondsPerHour =  60*60*1000;
        final long millSecondsPerMinute =  60*1000;
        if(millSeconds > millSecondsPerDay){
            // Whole days pick a resource whose name says "year"; the name does not match the value
            // passed.
            return pContext.getString(R.string.time_passed_after_than_a_year_format, (millSeconds + millSecondsPerHour)/millSecondsPerDay);
        }else if(millSeconds > millSecondsPerHour - millSecondsPerMinute){
            // From just over 59 minutes, hours get an extra minute before flooring: 59m01s gives
            // (59m01s+1m)/1h = 1, and 2h58m gives 2.
            return pContext.getString(R.string.time_passed_after_than_a_day_format, (millSeconds + millSecondsPerMinute)/millSecondsPerHour);
        }else if(millSeconds > millSecondsPerMinute - 1000){
            // From just over 59 seconds, minutes get an extra second before flooring: 59.5s gives
            // 60.5s/60s = 1.
            return pContext.getString(R.string.time_passed_after_than_an_hour_after_format, (millSeconds + 1000)/millSecondsPerMinute);
        }
        // The rest shows floored seconds, e.g. 1500 ms gives 1; a negative input gives a negative
        // count.
        return pContext.getString(R.string.time_passed_after_than_a_minute, millSeconds/1000);
    }

    public static long hoursBetween(long pOldMillisecond,long pNewMillisecond){
        long millisecondsDiff = Math.abs(pNewMillisecond - pOldMillisecond);
        //相差不足59分钟时，返回0小时
        if(millisecondsDiff < 1000 * 59 * 60){
            return 0;
        }
        // The extra minute lets a gap within a minute of the next hour count as that hour: 59m
        // gives 1, 2h58m gives 2 and 2h59m gives 3, whichever argument is older.
        millisecondsDiff += 1000*60;//加一分钟
        return (millisecondsDiff/(1000*60*60));
    }

    /**
     * 将毫秒差转为天、小时和分钟的描述
     */
    public static String formatTimeSpan(Context pContext,long pOldMillisecond,long pNewMillisecond){
        long millisecondsDiff = Math.abs(pNewMillisecond - pOldMillisecond);
        StringBuilder builder = new StringBuilder();
        // Days plus leftover whole hours, with minutes dropped: 1d 5h 30m gives "1", the day
        // string, "5", the hour string; exactly 24h gives only the days part.
        if(millisecondsDiff >= 1000*60*60*24){
                //天
            int days = (int)(millisecondsDiff/(1000*60*60*24));
            // The 1000L literal keeps this in long arithmetic; the int constants elsewhere stay
            // below Integer.MAX_VALUE.
            int leftHours = (int)((millisecondsDiff - days*1000L*60*60*24)/(1000*60*60));
            if(leftHours > 0){

                builder.append(days).append(pContext.getString(R.string.day)).append(leftHours).append(pContext.getString(R.string.hour));
            }else {
                builder.append(days).append(pContext.getString(R.string.day));
            }

            return builder.toString();

        }
        else if(millisecondsDiff >= 1000*60*60){
            //小时
            int hours = (int)(millisecondsDiff/(1000*60*60));
            // Hours plus leftover minutes, with seconds dropped: 90m30s gives "1", the hour
            // string, "30", the minutes string.
            int leftMinutes = (int)((millisecondsDiff - hours*1000L*60*60)/(1000*60));
            if(leftMinutes > 0){
                builder.append(hours).append(pContext.getString(R.string.hour)).append(leftMinutes).append(pContext.getString(R.string.minutes));
            }else {
                builder.append(hours).append(pContext.getString(R.string.hour));
            }
            return builder.toString();
        }

        //分钟
        int minutes = (int)(millisecondsDiff/(1000*60));
        // Under an hour only floored minutes appear, so a gap under a minute gives "0" and the
        // minute string.
        builder.append(minutes).append(pContext.getString(R.string.minute));
        return builder.toString();
    }

    /**
     * 将秒数格式化为时长
     */
    public static String formatDuration(int seconds){
        int minutes ;
        if(seconds <= 0){
            //异常情况
            return "00:00";
        }
        minutes = seconds / 60;
        // Under an hour: 125 gives "02:05".
        if(minutes < 60){
            int leftSeconds = seconds % 60;
            return padTwoDigits(minutes)+":"+padTwoDigits(leftSeconds);
        }
        int hours = minutes / 60;
        // Capped from 100 hours (360000 s) up; 60 to 99 hours still print exactly.
        if(hours > 99){
            return "99:59:59";
        }
        minutes = minutes % 60;
        // 3725 s gives minutes 62 and hours 1, so minutes becomes 2 and seconds 3725-3600-120 = 5,
        // giving "01:02:05".
        int leftSeconds = seconds - hours * 3600 - minutes * 60;
        return  padTwoDigits(hours)+":"+padTwoDigits(minutes)+":"+padTwoDigits(leftSeconds);
    }

    public static String padTwoDigits(int pNumber) {
        // Negative numbers are not padded, e.g. -3 gives "-3".
        return (0 <= pNumber && pNumber < 10)
                ? ("0" + Integer.toString(pNumber))
                : ("" + pNumber);
    }

    /**
     * 时间戳格式化
     * @return yyyy-MM-dd HH:mm:ss
     */
    public static String formatDateTime(long seconds){
        // The argument is in seconds, unlike formatDateTimeMillis, which takes milliseconds.
        return formatMillis(seconds * 1000, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 时间戳格式化
     * @return yyyy-MM-dd
     */
    public static String formatDate(long seconds){
        return formatMillis(seconds*1000, "yyyy-MM-dd");
    }

    public static String formatSecondsWithPattern(long seconds,String pattern){
        return formatMillis(seconds*1000, pattern);
    }

    public static String formatDateMinute(long millis){
        return formatMillis(millis, "yyyy-MM-dd HH:mm");
    }

    public static String formatMillisWithPattern(long millis,String pattern){
        return formatMillis(millis, pattern);
    }

    public static String formatDateTimeMillis(long millis){
        return formatMillis(millis, "yyyy-MM-dd HH:mm:ss");
    }


    public static String formatMillis(long millis, String pattern){
        // A new formatter per call, using the default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        // DateFormat.format(Object) accepts the boxed long as epoch milliseconds.
        return simpleDateFormat.format(millis);

    }

    public static String formatMonthDayTime(long milliSecond){
        // Characters outside a–z and A–Z in a pattern are copied through as literal text.
        return formatMillis(milliSecond,"MM月dd日 HH:mm");
    }

    public static String formatLocalDate(LocalDate date, String pattern){
        return date.format(DateTimeFormatter.ofPattern(pattern));
    }

    public static String formatYearMonth(YearMonth yearMonth, String pattern, Locale locale){
        return yearMonth.format(DateTimeFormatter.ofPattern(pattern, locale));
    }

    /**
     * Formats and reparses the full date-time only to keep its year and month.
     */
    public static YearMonth parseYearMonth(long millis){
        String yearMonthString = DateUtils.formatDateTimeMillis(millis);
        // The string is built in the default time zone, so near a month boundary the month can
        // differ from UTC's.
        return YearMonth.parse(yearMonthString, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
