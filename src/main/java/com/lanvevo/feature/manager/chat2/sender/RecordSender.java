/*
 * BaseRecordSender bound to GroupChatManager, so MrcRequest chat updates go there through
 * createChannel on each call.
 */
package com.lanvevo.feature.manager.chat2.sender;

import com.lanvevo.f.a.chat2.ChatMessageManager;
import com.lanvevo.f.a.chat2.GroupChatManager;

public final class RecordSender extends BaseRecordSender {
    @Override
    ChatMessageManager channel() {
        return createChannel();
    }

    GroupChatManager createChannel() {
        return GroupChatManager.getInstance();
    }
}
