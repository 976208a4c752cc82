package com.dorlavo.im.common;

/**
 * Event bus message: the video player has finished.
 */
public class VideoFinishEvent {
}
