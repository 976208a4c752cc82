/*
 * BaseMediaSender bound to GroupChatManager, so InfoCenterRequest delivered events go there
 * through createChannel on each call.
 */
package com.lanvevo.feature.manager.chat2.sender;

import com.lanvevo.f.a.chat2.ChatMessageManager;
import com.lanvevo.f.a.chat2.GroupChatManager;

public final class PrimaryTextSender extends BaseMediaSender {
    @Override
    protected ChatMessageManager channel() {
        return createChannel();
    }

    protected GroupChatManager createChannel() {
        return GroupChatManager.getInstance();
    }
}
