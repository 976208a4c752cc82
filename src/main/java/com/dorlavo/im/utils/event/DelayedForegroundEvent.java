package com.dorlavo.im.utils.event;

/**
 * Event bus message: the app came to the foreground, told after a short delay.
 */
public class DelayedForegroundEvent {
}
