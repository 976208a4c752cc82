/*
 * Lists seven game states, from idle through version check, download, pause, unpacking and
 * authorization to launching.
 */
package com.dorlavo.im.game;

public enum GameState {
    IDLE,
    CHECK_VERSION,
    DOWNLOADING,
    PAUSE,
    UNCOMPRESSING,
    WAITING_AUTH,
    LAUNCHING
}
