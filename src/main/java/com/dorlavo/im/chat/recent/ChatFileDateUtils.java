package com.dorlavo.im.chat.recent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChatFileDateUtils {

    public static String formatYearMonth(long time) {
        Date date = new Date(time);
        // A new formatter is built on each call, so these methods hold no shared state and can run
        // on several threads at once.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        return sdf.format(date);
    }

    public static String formatDate(long time) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     *
     * @param time
     * @return array [0]: date result[1] : time
     */
    public static String[] splitDateTime(long time){
        // Element 0 holds the date without the year and element 1 holds the time, so callers must
        // read the pair in that order.
        String[] dateTimes = new String[2];
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        String result = sdf.format(date);
        // The pattern always ends in "HH:mm", so the last five characters are the time. For
        // example, "2021/03/07 09:05" gives "09:05".
        String justTime = result.substring(result.length() - 5, result.length());
        String justDate = result.substring(0, result.length() - 5);
        // Skipping five characters drops the four-digit year and its slash, leaving "03/07 " with
        // its trailing space. Years beyond four digits would shift this cut.
        String formatDate = justDate.substring(5, justDate.length());
        dateTimes[0] = formatDate;
        dateTimes[1] = justTime;
        return dateTimes;
    }
}
