/*
 * Copies server user data onto a ChatProfile. Its nickname goes through ChatStateApplier first,
 * then username, avatar URL, description, signature and extra info are written to nickname, avatar
 * URL, status text, display name and settings when they differ. Returns whether the delegate or
 * any write changed the profile.
 */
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
        boolean result = new ChatStateApplier(source.getNickname()).apply(profile);
        // An absent username is compared and stored as null, which clears any nickname the profile
        // had.
        if (!Objects.equal(source.getUsername().orNull(), profile.getNickname())) {
            profile.setNickname(source.getUsername().orNull());
            result = true;
        }
        if (!Objects.equal(profile.getAvatarUrl(), source.getAvatarUrl())) {
            profile.setAvatarUrl(source.getAvatarUrl().orNull());
            result = true;
        }
        // An absent description becomes an empty string, so it matches a profile whose status text
        // is already empty.
        if (!Objects.equal(source.getDesc().or(""), profile.getStatusText())) {
            profile.setStatusText(source.getDesc().or(""));
            result = true;
        }

        if (!Objects.equal(source.getSignature(), profile.getDisplayName())) {
            profile.setDisplayName(source.getSignature());
            result = true;
        }

        if (!Objects.equal(source.getExtraInfo(), profile.getSettings())) {
            profile.setSettings(source.getExtraInfo());
            result = true;
        }

        return result;
    }
}
