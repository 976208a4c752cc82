package com.lanvevo.f.m.e.a.apply;

import com.google.common.base.Objects;
import com.lanvevo.chat.notify.bot.ChatProfile;
import com.lanvevo.f.n.d.b.cards.card.CardMessage;

public final class SettingsApplier implements ChangeApplier {

    private final CardMessage source;

    public SettingsApplier(CardMessage source) {
        this.source = source;
    }

    @Override
    public boolean apply(ChatProfile profile) {
        boolean result = false;
        if (!Objects.equal(source.getHandle(), profile.getHandle())) {
            profile.setHandle(source.getHandle());
            result = true;
        }
        if (!Objects.equal(source.getStatusText(), profile.getStatusText())) {
            profile.setStatusText(source.getStatusText());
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
