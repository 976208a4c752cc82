/*
 * Display operations the conversation presenter calls: title, last-seen time, presence, chat
 * flags, clearing and a loading indicator.
 */
package com.lanvevo.chat.view.info;

import com.lanvevo.chat.conversation2.ChatStates;
import com.alsara.corefeatures.model.settings.OnlineState;

public interface ChatInfoView{

    void showTitle(String title);
    void showLastSeen(long time);
    void showPresence(OnlineState presence);
    void showContact(ChatStates.ChatFlags chatStatus);
    void clear();
    void showLoading();
}
