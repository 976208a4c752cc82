/*
 * The two alert kinds a mode can report: vibration and audio.
 */
package com.dorlavo.im.p.alert;

public enum AlertType {
    VIBRATION,
    AUDIO,
}
