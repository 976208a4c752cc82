/*
 * Decides whether the current time falls inside the user's quiet period from the stored
 * notification settings, returning false whenever quiet mode is off. The start, end and current
 * times are each turned into milliseconds since today's midnight and compared. A period whose
 * start is after its end is treated as spanning midnight.
 */
package com.dorlavo.im.setting.myself.quiettime;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.notify.NotifySettings;

import java.util.Calendar;

public class QuietTimeUtil {
    public static boolean isInQuietTime() {
        boolean isQuietModeEnabled = isQuietModeEnabled();
        boolean inQuietTime = false;
        if (!isQuietModeEnabled) {
            return false;
        }
        Calendar instance = Calendar.getInstance();
        long hourMinuteToMillis = hourMinuteToMillis(((NotifySettings) ChatHistoryStore.getInstance().getNotificationSettings()).getQuietPeriod().getStartTime().getHour(), ((NotifySettings) ChatHistoryStore.getInstance().getNotificationSettings()).getQuietPeriod().getStartTime().getMinute());
        long hourMinuteToMillis2 = hourMinuteToMillis(((NotifySettings) ChatHistoryStore.getInstance().getNotificationSettings()).getQuietPeriod().getEndTime().getHour(), ((NotifySettings) ChatHistoryStore.getInstance().getNotificationSettings()).getQuietPeriod().getEndTime().getMinute());
        long millisSinceMidnight = millisSinceMidnight(instance);
        // Start before end: quiet only strictly between them, so for 09:00 to 17:00, 12:00 gives
        // true and exactly 09:00 gives false.
        if (hourMinuteToMillis < hourMinuteToMillis2) {
            if (hourMinuteToMillis < millisSinceMidnight && hourMinuteToMillis2 > millisSinceMidnight) {
                inQuietTime = true;
            }
            return inQuietTime;
        } else if (hourMinuteToMillis <= hourMinuteToMillis2 || (hourMinuteToMillis >= millisSinceMidnight && hourMinuteToMillis2 <= millisSinceMidnight)) {
            return false;
        } else {
            // Start after end: the quiet period spans midnight
            return true;
        }
    }

    /**
     * Fields 11, 12 and 13 are Calendar's HOUR_OF_DAY, MINUTE and SECOND, set on today's date
     * before measuring from midnight.
     */
    private static long hourMinuteToMillis(int hour, int minute) {
        Calendar instance = Calendar.getInstance();
        instance.set(11, hour);
        instance.set(12, minute);
        instance.set(13, 0);
        return millisSinceMidnight(instance);
    }

    /**
     * Subtracts today's midnight, with hour, minute and second zeroed, from the calendar's time;
     * 09:30 gives 34,200,000 ms.
     */
    private static long millisSinceMidnight(Calendar calendar) {
        Calendar instance = Calendar.getInstance();
        instance.set(11, 0);
        instance.set(12, 0);
        instance.set(13, 0);
        return calendar.getTimeInMillis() - instance.getTimeInMillis();
    }

    public static boolean isQuietModeEnabled() {
        return ((NotifySettings) ChatHistoryStore.getInstance().getNotificationSettings()).isQuietPeriodEnabled();
    }
}
