/*
 * Text-style sender whose ChannelListRequest delivery acknowledgements go to PrivateChatManager.
 */
package com.lanvevo.feature.manager.chat2.sender;

import com.lanvevo.f.a.chat2.ChatMessageManager;
import com.lanvevo.f.a.chat2.PrivateChatManager;

public final class ImageSender extends BaseTextSender {
    @Override
    ChatMessageManager channel() {
        return PrivateChatManager.getInstance();
    }
}
