package com.lanvevo.f.g.chat.listener;

/**
 * Handler interface for secured chat events.
 *
 */
public interface SecuredChatHandler extends ChatHandler {

    void clearChat(long targetId);

    void clearNotification(long targetId);

    void resetNotification(long targetId);

    void removeNotification(long targetId);

    void closeChat(long targetId);

    /** Returns -1 when no chat exists for the target. */
    int getChatStatusCode(long targetId);

    boolean hasChat(long targetId);

    void onTimerExpired(long targetId);

    void onTimerCancelled(long targetId);
}
