/*
 * Returns the seven days of the week reordered so that they start on the first day of the default
 * locale's week.
 */
package com.dorlavo.im.chat.searchmessage;

import java.util.Arrays;
import java.util.Locale;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.temporal.WeekFields;

public final class WeekDaysHelper {
    public static final DayOfWeek[] getWeekDaysFromFirstDay() {
        WeekFields weekFields;
        weekFields = WeekFields.of(Locale.getDefault());
        DayOfWeek firstDayOfWeek = weekFields.getFirstDayOfWeek();
        DayOfWeek[] values = DayOfWeek.values();
        // A Monday start needs no rotation because DayOfWeek.values() already begins with MONDAY;
        // for a Sunday start the ordinal is 6, so target holds SUNDAY and head MONDAY to SATURDAY,
        // giving SUNDAY, MONDAY … SATURDAY.
        if (firstDayOfWeek != DayOfWeek.MONDAY) {
            int ordinal = firstDayOfWeek.ordinal();
            // Days from the locale's first day up to the end, followed by the days before it
            DayOfWeek[] target = Arrays.copyOfRange(values, ordinal, values.length);
            DayOfWeek[] head = Arrays.copyOfRange(values, 0, firstDayOfWeek.ordinal());
            values = Arrays.copyOf(target, target.length + head.length);
            System.arraycopy(head, 0, values, target.length, head.length);
        }
        return values;
    }
}
