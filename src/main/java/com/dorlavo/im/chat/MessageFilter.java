package com.dorlavo.im.chat;

public interface MessageFilter {
    /**
     * Returns true to keep the message.
     */
    public boolean accept(final ChatMessage msg);
}
