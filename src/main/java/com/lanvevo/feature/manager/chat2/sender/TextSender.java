/*
 * Text-style sender whose ChannelListRequest delivery acknowledgements go to GroupChatManager.
 */
package com.lanvevo.feature.manager.chat2.sender;

import com.lanvevo.f.a.chat2.ChatMessageManager;
import com.lanvevo.f.a.chat2.GroupChatManager;

public final class TextSender extends BaseTextSender {
    @Override
    ChatMessageManager channel() {
        return GroupChatManager.getInstance();
    }
}
