package com.lanvevo.chat.view.detail;

import com.lanvevo.chat.conversation.ChatStateHolder;
import com.alsara.corefeatures.model.settings.OnlineState;

/**
 * Header view showing title, a time, presence and chat status flags.
 */
public interface ChatDetailView {


    void showTitle(String title);
    /**
     * The argument is a time, not a chat id.
     */
    void showLastSeen(long time);
    void showPresence(OnlineState presence);
    void showContact(ChatStateHolder.ConnectionState chatStatus);
    void clear();
}
