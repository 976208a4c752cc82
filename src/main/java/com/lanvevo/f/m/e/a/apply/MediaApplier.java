package com.lanvevo.f.m.e.a.apply;

import com.google.common.base.Objects;
import com.lanvevo.chat.message.ExtendedChatMessage.QuoteInfo;
import com.lanvevo.chat.notify.bot.ChatProfile;
import com.alsara.lib.behind.client.util.StringUtils;

public final class MediaApplier implements ChangeApplier {

    private final QuoteInfo source;

    public MediaApplier(QuoteInfo source) {
        this.source = source;
    }

    @Override
    public boolean apply(ChatProfile profile) {
        // Each field is written only when the source reports it present.
        boolean changed = false;
        if (source.hasHandle()) {
            if (!Objects.equal(profile.getHandle(), source.getHandle())) {
                profile.setHandle(source.getHandle());
                changed = true;
            }
        }
        if (source.hasBio()) {
            if (!Objects.equal(profile.getBio(), source.getBio())) {
                profile.setBio(source.getBio());
                changed = true;
            }
        }

        if (source.hasSettings()) {
            if (!Objects.equal(profile.getSettings(), source.getSettings())) {
                profile.setBotType(source.getSettings());
                changed = true;
            }
        }

        // A null or empty display name is skipped and never clears the profile value.
        if (!StringUtils.isEmpty(source.getDisplayName())) {
            if (!Objects.equal(source.getDisplayName(), profile.getDisplayName())) {
                profile.setDisplayName(source.getDisplayName());
                changed = true;
            }
        }

        return changed;
    }

}
