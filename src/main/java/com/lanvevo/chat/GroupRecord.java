package com.lanvevo.chat;

import com.lanvevo.f.n.group.GroupInfo;
import com.alsara.corefeatures.model.chat.conversation.ChatMessage;

/**
 * A chat record that also exposes the group it belongs to.
 */
public interface GroupRecord extends ChatRecord, ChatMessage {

    GroupInfo getGroup();
}
