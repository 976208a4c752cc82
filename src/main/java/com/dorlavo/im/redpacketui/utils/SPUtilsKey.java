/*
 * Holds one public static key string whose value equals its name.
 */
package com.dorlavo.im.redpacketui.utils;

public class SPUtilsKey {
    //手势密码错误次数
    public static String GESTUREPWDRRRONUM = "GESTUREPWDRRRONUM";
}
