package com.dorlavo.im.chat;

public interface MessageFilter {
    /**
     * Returns true when the message was taken (false when it was refused).
     */
    public boolean sendMessage(final ChatMessage msg);
}
