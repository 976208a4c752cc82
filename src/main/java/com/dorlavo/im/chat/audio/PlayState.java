/*
 * Playback states kept per owner by AudioPlayerManager, where new states start at STOP.
 */
package com.dorlavo.im.chat.audio;

public enum PlayState {
    STOP,
    PLAYING,
    PAUSE,
    PREPARE
}
