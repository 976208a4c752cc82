/*
 * Adds group-specific callbacks for member maps, group listings and reset on top of ChatHandler's
 * five.
 */
package com.lanvevo.f.g.chat.listener;

import com.lanvevo.f.o.a.c.c.model.chat.ChatGroupListing;
import com.lanvevo.f.o.a.c.c.model.chat.ChatMemberMap;

public interface GroupChatHandler extends ChatHandler {

    void onMemberMap(ChatMemberMap map);

    void onGroupListing(ChatGroupListing listing);

    void onReset();
}
