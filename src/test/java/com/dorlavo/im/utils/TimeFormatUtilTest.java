/*
 * Checks TimeFormatUtil's chat time strings against the app's string resources rather than fixed
 * text. Each test sets the default zone to GMT+8 and restores the earlier zone afterwards, because
 * the expected clock times are built with SimpleDateFormat in the default zone. Relative times are
 * measured from the current clock, while the duration formats take plain second counts.
 */
package com.dorlavo.im.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import com.dorlavo.im.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Times shown in chats: how long ago a message came, the mute countdown's fixed states, and
 * voice/video durations.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimeFormatUtilTest {

    private static final long DAY = 86400000L;

    private final Resources res = RuntimeEnvironment.getApplication().getResources();
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void zoneWithoutDaylightSaving() {
        // The app counts days in GMT+8; a zone without daylight saving keeps "a day ago" one day.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void noTimeShowsNothingAndFutureTimeShowsLessThanAMinute() {
        // A timestamp of 0 gives an empty string. A time one minute ahead is not shown as a
        // negative age but as less than a minute.
        assertEquals("", TimeFormatUtil.formatRelativeTime(res, 0));
        assertEquals(res.getString(R.string.time_passed_less_than_a_minute),
                TimeFormatUtil.formatRelativeTime(res, System.currentTimeMillis() + 60000L));
    }

    @Test
    public void oneAndTwoDaysAgoShowTheDayLabelWithClockTime() {
        final long yesterday = System.currentTimeMillis() - DAY;
        final long dayBefore = System.currentTimeMillis() - 2 * DAY;

        // The expected text is the day label followed directly by the clock time, with no
        // separator.
        assertEquals(res.getString(R.string.time_passed_less_than_yesterday)
                        + new SimpleDateFormat("H:mm").format(yesterday),
                TimeFormatUtil.formatRelativeTime(res, yesterday));
        assertEquals(res.getString(R.string.time_passed_less_than_before_yesterday)
                        + new SimpleDateFormat("H:mm").format(dayBefore),
                TimeFormatUtil.formatRelativeTime(res, dayBefore));
    }

    @Test
    public void olderTimeShowsItsDate() {
        final long time = System.currentTimeMillis() - 3 * DAY;
        // Three days back is past both day labels, so only the date in the resources' this-year
        // pattern remains.
        assertEquals(new SimpleDateFormat(res.getString(R.string.time_passed_time_thisyear_format)).format(time),
                TimeFormatUtil.formatRelativeTime(res, time));
    }

    @Test
    public void muteCountdownFixedStates() {
        assertEquals(res.getString(R.string.close), TimeFormatUtil.formatMuteCountdown(res, 1));
        assertEquals(res.getString(R.string.personal_details_open), TimeFormatUtil.formatMuteCountdown(res, 0));
    }

    @Test
    public void shortDurationIsZeroPaddedWithHoursOnlyFromAnHour() {
        // Below an hour only minutes and seconds show: 65 = 60 + 5 gives 01:05, and 750 = 12 × 60
        // + 30 gives 12:30.
        assertEquals("00:05", TimeFormatUtil.formatShortDuration(5));
        assertEquals("00:45", TimeFormatUtil.formatShortDuration(45));
        assertEquals("01:05", TimeFormatUtil.formatShortDuration(65));
        assertEquals("12:30", TimeFormatUtil.formatShortDuration(750));
        // From an hour up an hour field appears: 3725 = 3600 + 2 × 60 + 5 gives 01:02:05, and
        // 40000 = 11 × 3600 + 6 × 60 + 40 gives 11:06:40.
        assertEquals("01:02:05", TimeFormatUtil.formatShortDuration(3725));
        assertEquals("11:06:40", TimeFormatUtil.formatShortDuration(40000));
    }

    @Test
    public void elapsedAndMinutesSecondsFormats() {
        // The leading field is space-padded rather than zero-padded, so 65 gives " 1:05".
        assertEquals(" 1:05", TimeFormatUtil.formatElapsedTime(65));
        assertEquals(" 1:02:05", TimeFormatUtil.formatElapsedTime(3725));
        // Minutes are not folded into hours here: 3725 / 60 = 62 remainder 5 gives 62:05. A
        // negative count gives 00:00.
        assertEquals("62:05", TimeFormatUtil.formatMinutesSeconds(3725));
        assertEquals("00:00", TimeFormatUtil.formatMinutesSeconds(-3));
    }
}
