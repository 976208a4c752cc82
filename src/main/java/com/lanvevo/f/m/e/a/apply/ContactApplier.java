package com.lanvevo.f.m.e.a.apply;

import com.google.common.base.Objects;
import com.lanvevo.chat.notify.bot.ChatProfile;
import com.alsara.corefeatures.sync.user.applier.account.ChatStateApplier;
import com.alsara.corefeatures.server.data.common.model.ServerUserData;

public final class ContactApplier implements ChangeApplier {

    private final ServerUserData source;

    public ContactApplier(ServerUserData source) {
        this.source = source;
    }

    @Override
    public boolean apply(ChatProfile profile) {
        boolean result = new ChatStateApplier(source.getChatState()).apply(profile);
        if (!Objects.equal(source.getNickname(), profile.getNickname())) {
            profile.setNickname(source.getNickname().orNull());
            result = true;
        }
        if (!Objects.equal(profile.getAvatarUrl(), source.getAvatarUrl())) {
            profile.setAvatarUrl(source.getAvatarUrl().orNull());
            result = true;
        }
        if (!Objects.equal(source.getStatusText().or(""), profile.getStatusText())) {
            profile.setStatusText(source.getStatusText().or(""));
            result = true;
        }

        if (!Objects.equal(source.getDisplayName(), profile.getDisplayName())) {
            profile.setDisplayName(source.getDisplayName());
            result = true;
        }

        if (!Objects.equal(source.getSettings(), profile.getSettings())) {
            profile.setBotType(source.getSettings());
            result = true;
        }

        return result;
    }
}
