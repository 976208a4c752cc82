/*
 * Maps a contact apply item onto a ChatProfile. The contact goes through ChatStateApplier, then
 * nickname, avatar, remark and message land on nickname, avatar URL, status text and display name.
 * Returns whether the delegate or any write changed the profile.
 */
package com.lanvevo.f.m.e.a.apply;

import com.google.common.base.Objects;
import com.lanvevo.chat.notify.bot.ChatProfile;
import com.lanvevo.f.o.a.b.b.a.d.ContactApplyHolder.ContactApplyItem;
import com.alsara.corefeatures.sync.user.applier.account.ChatStateApplier;

public final class GroupApplier implements ChangeApplier {

    private final ContactApplyItem source;

    public GroupApplier(ContactApplyItem source) {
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
        if (!Objects.equal(profile.getAvatarUrl(), source.getAvatar())) {
            profile.setAvatarUrl(source.getAvatar().orNull());
            result = true;
        }
        // An absent remark becomes an empty status text, not null.
        if (!Objects.equal(source.getRemark().or(""), profile.getStatusText())) {
            profile.setStatusText(source.getRemark().or(""));
            result = true;
        }

        if (!Objects.equal(source.getMessage(), profile.getDisplayName())) {
            profile.setDisplayName(source.getMessage());
            result = true;
        }

        return result;
    }
}
