/*
 * Turns timestamps and durations into display text: past times relative to now, a mute end time as
 * a countdown, and second counts as clock-style strings. Date comparisons go through
 * SimpleDateFormat in the device's default time zone. The exception is the day-span step of
 * formatRelativeTime, which counts days in GMT+8. Resource strings supply the words and date
 * patterns.
 */
package com.dorlavo.im.utils;

import android.annotation.SuppressLint;
import android.content.res.Resources;

import com.alsara.lib.behind.client.util.NetUtils;
import com.dorlavo.im.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class TimeFormatUtil {
	public final static String TAG = TimeFormatUtil.class.getSimpleName();

	/**
	 * Formats a past timestamp as a text relative to now.
	 */
	public static String formatRelativeTime(Resources resources, long timeValue) {
		String retText = "";
		if (timeValue <= 0) {
			return retText;
		}
		// Setting the zone changes calendar fields only: getTimeInMillis still returns the current
		// epoch time, so every difference below is simply now minus timeValue.
		Calendar localTime = Calendar.getInstance();
		localTime.setTimeZone(TimeZone.getTimeZone("GMT+8"));

		// A timestamp ahead of the clock is shown as under a minute instead of as a negative span.
		if (localTime.getTimeInMillis() - timeValue < 0) {
			return resources.getString(R.string.time_passed_less_than_a_minute);
		}

		long currentTime = System.currentTimeMillis();
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd");
		String sendTime = timeFormat.format(timeValue);
		String currentDay = timeFormat.format(currentTime);
		if (sendTime.equals(currentDay)) {// send in today
			// Whole hours elapsed, truncated: 90 minutes ago gives 1 and the less-than-a-day text.
			// Under an hour the minute count is used instead, so 5 minutes ago gives "5" plus the
			// hour-format string.
			int diff = (int) ((localTime.getTimeInMillis() - timeValue) / (60 * 60 * 1000));
			if (diff == 0) {// within an hour
				if ((localTime.getTimeInMillis() - timeValue) / (60 * 1000) < 1) {// less than a minute
					return resources.getString(R.string.time_passed_less_than_a_minute);
				}
				return "" + Math.max((localTime.getTimeInMillis() - timeValue) / (60 * 1000), 1) + resources.getString(R.string.time_passed_less_than_an_hour_strformat);
			} else {
				return diff + resources.getString(R.string.time_passed_less_than_a_day_strformat);
			}
		} 
		// 28800000 ms is eight hours, which shifts the time to GMT+8 before dividing by the
		// 86400000 ms in a day. The long division already truncates, so floor changes nothing for
		// non-negative times.
		double curday = Math.floor((localTime.getTimeInMillis() + 28800000) / 86400000);
		double sendday = Math.floor((timeValue + 28800000) / 86400000);
		int dayspan = (int) (curday - sendday);
		// This branch runs only when the default-zone dates differ but the GMT+8 day numbers
		// match, and it repeats the same-day formatting.
		if (dayspan == 0) {// same day in GMT+8
			int diff = (int) ((localTime.getTimeInMillis() - timeValue) / (60 * 60 * 1000));
			if (diff == 0) {// within an hour
				if ((localTime.getTimeInMillis() - timeValue) / (60 * 1000) < 1) {
					return resources.getString(R.string.time_passed_less_than_a_minute);
				}
				return "" + Math.max((localTime.getTimeInMillis() - timeValue) / (60 * 1000), 1) + resources.getString(R.string.time_passed_less_than_an_hour_strformat);

			}
			return diff + resources.getString(R.string.time_passed_less_than_a_day_strformat);
		} else if (dayspan == 1) {// yesterday
			timeFormat = new SimpleDateFormat("H:mm");
			String time = timeFormat.format(timeValue);
			return resources.getString(R.string.time_passed_less_than_yesterday)+time;
		} else if (dayspan == 2) {// the day before yesterday
			timeFormat = new SimpleDateFormat("H:mm");
			String time = timeFormat.format(timeValue);
			return resources.getString(R.string.time_passed_less_than_before_yesterday)+time;
		}
		// Anything three or more GMT+8 days back is formatted with the resource date pattern.
		return formatThisYearTime(resources, timeValue);
	}

	public static String formatMuteCountdown(Resources resources, long timeValue) {
		String retText = "";
		// 1 and 0 are sentinel values, not times. Any other value is an end time compared against
		// the server clock.
		if (timeValue == 1) {
			retText = resources.getString(R.string.close);
		} else if (timeValue == 0) {
			retText = resources.getString(R.string.personal_details_open);
		} else {
			long curTimeMillis = NetUtils.getServerTime();
			long cha = timeValue - curTimeMillis;
			if (cha < 0) {
				retText = resources.getString(R.string.open);
			} else if (cha < 1000 * 60) {
				retText = String.format(resources.getString(R.string.how_many_seconds_left_open), cha / (1000));
			} else if (cha < 1000 * 3600) {
				int minutes = (int) (cha / (1000 * 60));
				retText = String.format(resources.getString(R.string.how_many_minute_left_open), minutes);
			} else {
				int hour;
				// Hours round up unless the remaining minutes form whole hours: 90 minutes left
				// gives 2, exactly 120 gives 2, and 61 gives 2.
				if (cha / (60 * 1000) % 60 == 0) {
					hour = (int) (cha / (1000 * 3600));
				} else {
					hour = (int) (cha / (1000 * 3600)) + 1;
				}
				retText = String.format(resources.getString(R.string.how_many_hour_left_open), hour);
			}
		}
		return retText;
	}

	public static String formatThisYearTime(Resources resources, long time) {
		Date date = new Date(time);
		// A new formatter is built on every call, using the pattern from the resource and the
		// default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat(resources.getText(R.string.time_passed_time_thisyear_format).toString());
		return sdf.format(date);
	}

	public static boolean isSameDay(long timeValue, long currentTime) {
		// Compares calendar dates in the default time zone, so two times a minute apart across
		// midnight count as different days.
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd");
		String sendTime = timeFormat.format(timeValue);
		String currentDay = timeFormat.format(currentTime);
		return sendTime.equals(currentDay);
	}

	public static String formatMinutesSeconds(long timeInSeconds) {
		if (timeInSeconds < 0)
			timeInSeconds = 0;
		// Minutes are not wrapped into hours: 125 gives "02:05" and 6000 gives "100:00". Negative
		// input prints "00:00".
		int minutes = (int) Math.floor(timeInSeconds / 60);
		int seconds = (int) (timeInSeconds % 60);
		return String.format("%02d:%02d", minutes, seconds);
	}

	/**
	 * 根据秒数，格式化时间
	 *
	 * @param duration 单位：秒
	 * @return xx:xx:xx  or xx:xx
	 */
	public static String formatElapsedTime(long duration) {
		final int SECONDS_IN_HOUR = 60 * 60;
		final int SECONDS_IN_MINUTE = 60;

		int minutes = 0, hours = 0;
		int seconds = (int) duration;//总时长，单位：秒

		// The leading field is padded with a space, not a zero: 65 gives " 1:05" and 3725 gives "
		// 1:02:05". Hours above 99 are shown as 99.
		minutes = (int) Math.floor(seconds / SECONDS_IN_MINUTE);
		seconds = seconds % SECONDS_IN_MINUTE;

		String timeString = null;
		if (minutes < 60) {
			//mm:ss , and minutes可能是一位数
			timeString = String.format("%2d:%02d", minutes, seconds);
		} else {//minutes>= 60
			hours = minutes / 60;
			if (hours > 99)//超过99小时按99小时显示
				hours = 99;
			minutes = minutes % 60;

			//hh:mm:ss，and hours可能是一位数
			timeString = String.format("%2d:%02d:%02d", hours, minutes, seconds);
		}
		return timeString;
	}

	public static String formatShortDuration(int duration) {
		String timeString;
		// Every part is zero-padded to two digits: 5 gives "00:05", 65 gives "01:05" and 3725
		// gives "01:02:05".
		if (duration < 10) { //00:0x
			timeString = "00:0" + duration;
		} else if (duration < 60) {//00:xx
			timeString = "00:" + duration;
		} else if (duration < 3600) {//mm:xx
			int minutes = duration / 60;
			int seconds = duration - minutes * 60;
			if (minutes < 10) {
				timeString = seconds < 10 ? ("0" + minutes + ":0" + seconds) : ("0" + minutes + ":" + seconds);
			} else {
				timeString = seconds < 10 ? (minutes + ":0" + seconds) : (minutes + ":" + seconds);
			}
		} else { //hh:mm:xx
			int hour = duration / 3600;
			int minutes = (duration - hour * 3600) / 60;
			int seconds = duration - hour * 3600 - minutes * 60;
			if (hour < 10) {
				if (minutes < 10)
					timeString = seconds < 10 ? ("0" + hour + ":0" + minutes + ":0" + seconds)
							: ("0" + hour + ":0" + minutes + ":" + seconds);
				else
					timeString = seconds < 10 ? ("0" + hour + ":" + minutes + ":0" + seconds) : ("0" + hour
							+ ":" + minutes + ":" + seconds);
			} else {
				if (minutes < 10)
					timeString = seconds < 10 ? (hour + ":0" + minutes + ":0" + seconds) : (hour + ":0"
							+ minutes + ":" + seconds);
				else
					timeString = seconds < 10 ? (hour + ":" + minutes + ":0" + seconds) : (hour + ":" + minutes + ":"
							+ seconds);
			}
		}
		return timeString;
	}

}
