package com.dorlavo.im.chat.groupchat;

/**
 * Mode of a chat screen: NORMAL until the peer's chat is known to be under way, CHATTING once it
 * is. Typing signals are only sent in these modes.
 */
public enum ChatMode {
    NORMAL,
    CHATTING
}
