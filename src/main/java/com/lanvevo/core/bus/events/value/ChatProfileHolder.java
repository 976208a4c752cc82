/*
 * Holds one ChatProfile reference in a final field set at construction.
 */
package com.lanvevo.core.bus.events.value;

import com.lanvevo.chat.notify.bot.ChatProfile;

public final class ChatProfileHolder {
    private final ChatProfile profile;

    public ChatProfileHolder(ChatProfile profile) {
        this.profile = profile;
    }
}
