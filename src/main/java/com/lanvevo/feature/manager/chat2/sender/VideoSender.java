/*
 * Text-style sender whose ChannelListRequest delivery acknowledgements go to SecuredChatManager.
 */
package com.lanvevo.feature.manager.chat2.sender;

import com.lanvevo.f.a.chat2.ChatMessageManager;
import com.lanvevo.f.a.chat2.SecuredChatManager;

public final class VideoSender extends BaseTextSender {
    @Override
    ChatMessageManager channel() {
        return SecuredChatManager.getInstance();
    }
}
