/*
 * Kinds of message a notification can carry: private, secured, group, or a plain string.
 */
package com.dorlavo.im.notification;

public enum MessageType {
    MSG_PRIVATE,
    MSG_SECURED,
    MSG_GROUP,
    ONLY_STRING
}
