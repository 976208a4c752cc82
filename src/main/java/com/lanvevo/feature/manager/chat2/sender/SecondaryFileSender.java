/*
 * BaseFileSender bound to PrivateChatManager: channel delegates to createChannel, which returns
 * PrivateChatManager.getInstance on each call.
 */
package com.lanvevo.feature.manager.chat2.sender;

import com.lanvevo.f.a.chat2.ChatMessageManager;
import com.lanvevo.f.a.chat2.PrivateChatManager;

public final class SecondaryFileSender extends BaseFileSender {
    @Override
    protected ChatMessageManager channel() {
        return createChannel();
    }

    protected PrivateChatManager createChannel() {
        return PrivateChatManager.getInstance();
    }
}
