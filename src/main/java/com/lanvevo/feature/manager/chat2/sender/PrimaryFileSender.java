/*
 * BaseFileSender bound to GroupChatManager: channel delegates to createChannel, which returns
 * GroupChatManager.getInstance on each call.
 */
package com.lanvevo.feature.manager.chat2.sender;

import com.lanvevo.f.a.chat2.ChatMessageManager;
import com.lanvevo.f.a.chat2.GroupChatManager;

public final class PrimaryFileSender extends BaseFileSender {
    @Override
    protected ChatMessageManager channel() {
        return createChannel();
    }

    protected GroupChatManager createChannel() {
        return GroupChatManager.getInstance();
    }
}
