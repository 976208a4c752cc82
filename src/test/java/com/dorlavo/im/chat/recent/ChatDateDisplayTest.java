/*
 * Checks ChatFileDateUtils' formatting of a message time and WeekDaysHelper's week order, both of
 * which follow the JVM default Locale. Each test sets the default Locale itself. The default is
 * shared by the whole JVM, so restoreLocale puts back the Locale captured when the test object was
 * built.
 */
package com.dorlavo.im.chat.recent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.dorlavo.im.chat.searchmessage.WeekDaysHelper;

import org.junit.After;
import org.junit.Test;
import org.threeten.bp.DayOfWeek;

import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Chat lists and message search show dates: a message time split into day and clock time, and
 * the search calendar's week starting on the user's first weekday.
 */
public class ChatDateDisplayTest {

    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void messageTimeIsSplitIntoDayWithoutYearAndClockTime() {
        Locale.setDefault(Locale.US);
        // Calendar months count from 0, so 2 is March; the time is 09:05 on 7 March 2021 in the
        // default time zone.
        final long time = new GregorianCalendar(2021, 2, 7, 9, 5).getTimeInMillis();

        // The day part drops the year and keeps a trailing space.
        assertArrayEquals(new String[] {"03/07 ", "09:05"}, ChatFileDateUtils.splitDateTime(time));
        assertEquals("2021-03-07", ChatFileDateUtils.formatDate(time));
        assertEquals("2021-03", ChatFileDateUtils.formatYearMonth(time));
    }

    @Test
    public void weekStartsOnMondayWhereTheLocaleSaysSo() {
        Locale.setDefault(Locale.FRANCE);
        // DayOfWeek.values() runs Monday to Sunday, which is the unrotated order.
        assertArrayEquals(DayOfWeek.values(), WeekDaysHelper.getWeekDaysFromFirstDay());
    }

    @Test
    public void weekIsRotatedToTheLocalesFirstDay() {
        Locale.setDefault(Locale.US);
        assertArrayEquals(new DayOfWeek[] {DayOfWeek.SUNDAY, DayOfWeek.MONDAY, DayOfWeek.TUESDAY,
                DayOfWeek.WEDNESDAY, DayOfWeek.THURSDAY, DayOfWeek.FRIDAY, DayOfWeek.SATURDAY},
                WeekDaysHelper.getWeekDaysFromFirstDay());

        // For Arabic in Egypt the test expects Saturday first, with the other days following in
        // week order.
        Locale.setDefault(new Locale("ar", "EG"));
        assertArrayEquals(new DayOfWeek[] {DayOfWeek.SATURDAY, DayOfWeek.SUNDAY, DayOfWeek.MONDAY,
                DayOfWeek.TUESDAY, DayOfWeek.WEDNESDAY, DayOfWeek.THURSDAY, DayOfWeek.FRIDAY},
                WeekDaysHelper.getWeekDaysFromFirstDay());
    }
}
