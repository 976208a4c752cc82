/*
 * BaseFileSender bound to SecuredChatManager: channel delegates to createChannel, which returns
 * SecuredChatManager.getInstance on each call.
 */
package com.lanvevo.feature.manager.chat2.sender;

import com.lanvevo.f.a.chat2.ChatMessageManager;
import com.lanvevo.f.a.chat2.SecuredChatManager;

public final class TertiaryFileSender extends BaseFileSender {
    @Override
    protected ChatMessageManager channel() {
        return createChannel();
    }

    protected SecuredChatManager createChannel() {
        return SecuredChatManager.getInstance();
    }
}
