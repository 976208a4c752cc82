/*
 * Adapts a ShareCard to the ChatDescriptor interface, and each call reads straight through to the
 * wrapped card. The caption is the card's URL, and the pinned flag is the card's enabled flag.
 */
package com.lanvevo.f.d.a.adapter;

import com.lanvevo.chat.secret.data.chat.record.ChatDescriptor;
import com.alsara.corefeatures.model.action.ShareCard;

public final class ConversationInfoAdapter implements ChatDescriptor {
    private final ShareCard model;

    public ConversationInfoAdapter(ShareCard model) {
        this.model = model;
    }

    @Override
    public String getDescription() {
        return model.getDescription();
    }

    @Override
    public String getCaption() {
        return model.getUrl();
    }

    @Override
    public boolean isPinned() {
        return model.isEnabled();
    }

    @Override
    public long getId() {
        return model.getId();
    }
}
