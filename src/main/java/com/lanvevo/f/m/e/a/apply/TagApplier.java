/*
 * Copies a contact group member's remark to the profile's status text and its nickname to the
 * display name, writing only on difference and returning whether either write happened; null
 * values are copied too.
 */
package com.lanvevo.f.m.e.a.apply;

import com.google.common.base.Objects;
import com.lanvevo.chat.notify.bot.ChatProfile;
import com.lanvevo.f.o.a.b.b.a.d.ContactGroupMember;

public final class TagApplier implements ChangeApplier {

    private final ContactGroupMember source;

    public TagApplier(ContactGroupMember source) {
        this.source = source;
    }

    @Override
    public boolean apply(ChatProfile profile) {
        boolean result = false;

        if (!Objects.equal(source.getRemark(), profile.getStatusText())) {
            profile.setStatusText(source.getRemark());
            result = true;
        }

        if (!Objects.equal(source.getNickname(), profile.getDisplayName())) {
            profile.setDisplayName(source.getNickname());
            result = true;
        }

        return result;
    }

}
