package com.dorlavo.im.chat;

/**
 * Event posted on the app's event bus when a chat action takes the user away; screens that only
 * stand in front of it (the unlock gesture screen) finish on it.
 */
public class ChatActionHandler {
}
