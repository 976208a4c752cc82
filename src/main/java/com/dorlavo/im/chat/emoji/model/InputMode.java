/*
 * Input panel states; InputBarController uses NORMARL as the fallback for unmatched clicks.
 */
package com.dorlavo.im.chat.emoji.model;

public enum InputMode {
    NORMARL,
    CAMERA,
    IMAGE,
    EMOTION,
    PLUS,
    BOTS,
    PLUGIN;
}
