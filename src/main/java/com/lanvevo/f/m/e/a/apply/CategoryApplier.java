/*
 * Maps a private chat entry onto a ChatProfile. The entry's model first goes through
 * ChatStateApplier, then summary, label, nickname and caption are copied onto status text, display
 * name, nickname and avatar URL. The result is true if the delegated applier or any later write
 * changed the profile.
 */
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
        // The delegate's result seeds the flag, so a change it made is still reported when every
        // field below already matches.
        boolean result = new ChatStateApplier(source.getModel()).apply(profile);
        if (!Objects.equal(profile.getStatusText(), source.getSummary())) {
            profile.setStatusText(source.getSummary());
            result = true;
        }
        if (!Objects.equal(profile.getDisplayName(), source.getLabel())) {
            profile.setDisplayName(source.getLabel());
            result = true;
        }
        // An absent source nickname is compared and stored as an empty string.
        if (!Objects.equal(profile.getNickname(), source.getNickname().or(""))) {
            profile.setNickname(source.getNickname().or(""));
            result = true;
        }
        if (!Objects.equal(profile.getAvatarUrl(), source.getCaption())) {
            profile.setAvatarUrl(source.getCaption().orNull());
            result = true;
        }

        return result;
    }
}
