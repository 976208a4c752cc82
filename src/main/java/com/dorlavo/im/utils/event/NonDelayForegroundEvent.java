package com.dorlavo.im.utils.event;

/**
 * Event bus message: the app came to the foreground, told at once.
 */
public class NonDelayForegroundEvent {
}
