/*
 * BaseMediaSender bound to PrivateChatManager, so InfoCenterRequest delivered events go there
 * through createChannel on each call.
 */
package com.lanvevo.feature.manager.chat2.sender;

import com.lanvevo.f.a.chat2.ChatMessageManager;
import com.lanvevo.f.a.chat2.PrivateChatManager;

public final class SecondaryMediaSender extends BaseMediaSender {
    @Override
    protected ChatMessageManager channel() {
        return createChannel();
    }

    protected PrivateChatManager createChannel() {
        return PrivateChatManager.getInstance();
    }
}
