/*
 * Maps a contact request item onto a ChatProfile. The contact goes through ChatStateApplier, then
 * nickname, remark, avatar and message land on nickname, avatar URL, status text and display name.
 * Returns whether the delegate or any write changed the profile.
 */
package com.lanvevo.f.m.e.a.apply;

import com.google.common.base.Objects;
import com.lanvevo.chat.notify.bot.ChatProfile;
import com.lanvevo.f.o.a.b.b.a.d.ContactListHolder.ContactRequestItem;
import com.alsara.corefeatures.sync.user.applier.account.ChatStateApplier;

public final class TopicApplier implements ChangeApplier {

    private final ContactRequestItem source;

    public TopicApplier(ContactRequestItem source) {
        this.source = source;
    }

    @Override
    public boolean apply(ChatProfile profile) {
        boolean result = new ChatStateApplier(source.getContact()).apply(profile);

        if (!Objects.equal(source.getNickname(), profile.getNickname())) {
            // An absent nickname clears the profile nickname to null.
            profile.setNickname(source.getNickname().orNull());
            result = true;
        }
        // The item keeps "pt" in its remark slot and "des" in its avatar slot (RoomListParser).
        if (!Objects.equal(profile.getAvatarUrl(), source.getRemark())) {
            profile.setAvatarUrl(source.getRemark().orNull());
            result = true;
        }
        // An absent avatar slot becomes an empty status text rather than null.
        if (!Objects.equal(source.getAvatar().or(""), profile.getStatusText())) {
            profile.setStatusText(source.getAvatar().or(""));
            result = true;
        }

        if (!Objects.equal(source.getMessage(), profile.getDisplayName())) {
            profile.setDisplayName(source.getMessage());
            result = true;
        }

        return result;
    }
}
