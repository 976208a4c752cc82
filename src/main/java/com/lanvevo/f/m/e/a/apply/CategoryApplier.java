package com.lanvevo.f.m.e.a.apply;

import com.google.common.base.Objects;
import com.lanvevo.chat.notify.bot.ChatProfile;
import com.lanvevo.core.chat.room.data.model.member.list.item.PrivateChatEntry;
import com.alsara.corefeatures.sync.user.applier.account.ChatStateApplier;

public final class CategoryApplier implements ChangeApplier {

    private final PrivateChatEntry source;

    public CategoryApplier(PrivateChatEntry source) {
        this.source = source;
    }

    @Override
    public boolean apply(ChatProfile profile) {
        boolean result = new ChatStateApplier(source.getChatState()).apply(profile);
        if (!Objects.equal(profile.getStatusText(), source.getStatusText())) {
            profile.setStatusText(source.getStatusText());
            result = true;
        }
        if (!Objects.equal(profile.getDisplayName(), source.getDisplayName())) {
            profile.setDisplayName(source.getDisplayName());
            result = true;
        }
        // An absent profile nickname is compared as an empty string against the source nickname.
        if (!Objects.equal(profile.getNickname().or(""), source.getNickname())) {
            profile.setNickname(source.getNickname());
            result = true;
        }
        if (!Objects.equal(profile.getAvatarUrl(), source.getAvatarUrl())) {
            profile.setAvatarUrl(source.getAvatarUrl().orNull());
            result = true;
        }

        return result;
    }
}
