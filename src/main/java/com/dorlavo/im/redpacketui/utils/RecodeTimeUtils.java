/*
 * Formats a duration in whole seconds as a zero-padded "mm:ss" string below one hour and as
 * "hh:mm:ss" from one hour up, choosing each branch by which fields need a leading zero.
 */
package com.dorlavo.im.redpacketui.utils;

/**
 * 功能：格式化录音时长的工具类
 */
public class RecodeTimeUtils {
    public static String getRecodeTime(int time) {
        String timeString = "";
        if (time < 10) {
            timeString = "00:0" + time;
        } else if (time < 60) {
            // For 45 seconds the result is "00:45".
            timeString = "00:" + time;
        } else if (time < 3600) {
            // For 125 seconds, m is 2 and s is 5, giving "02:05"; 3599 gives "59:59".
            int m = time / 60;
            int s = time - m * 60;
            if (m < 10) {
                if (s < 10) {
                    timeString = "0" + m + ":0" + s;
                } else {
                    timeString = "0" + m + ":" + s;
                }
            } else {
                if (s < 10) {
                    timeString = m + ":0" + s;
                } else {
                    timeString = m + ":" + s;
                }
            }
        } else {
            // For 3725 seconds, h is 1, m is 2 and s is 5, giving "01:02:05". Hours above 99 are
            // printed in full, so 360000 gives "100:00:00".
            int h = time / 3600;
            int m = (time - h * 3600) / 60;
            int s = time - h * 3600 - m * 60;
            if (h < 10) {
                if (m < 10) {
                    if (s < 10) {
                        timeString = "0" + h + ":0" + m + ":0" + s;
                    } else {
                        timeString = "0" + h + ":0" + m + ":" + s;
                    }
                } else {
                    if (s < 10) {
                        timeString = "0" + h + ":" + m + ":0" + s;
                    } else {
                        timeString = "0" + h + ":" + m + ":" + s;
                    }
                }
            } else {
                if (m < 10) {
                    if (s < 10) {
                        timeString = h + ":0" + m + ":0" + s;
                    } else {
                        timeString = h + ":0" + m + ":" + s;
                    }
                } else {
                    if (s < 10) {
                        timeString = h + ":" + m + ":0" + s;
                    } else {
                        timeString = h + ":" + m + ":" + s;
                    }
                }
            }
        }
        return timeString;
    }
}
