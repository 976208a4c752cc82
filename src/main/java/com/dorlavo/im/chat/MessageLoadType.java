/*
 * Two load modes: loading more messages, or the default load.
 */
package com.dorlavo.im.chat;

public enum MessageLoadType {
    MORE_MESSAGES, DEFAULT
}
