/*
 * Declares native random(long max); calling it before its library is loaded throws
 * UnsatisfiedLinkError.
 */
package com.dorlavo.im.utils;

public class Random {
    public static native long random(long max);
}
