/*
 * Maps a GeneralContact onto a ChatProfile. Its user goes through ChatStateApplier, then status
 * text, verified flag, last-seen time, display name and note are copied onto status text, flag,
 * timestamp, nickname and avatar URL, and blocked state goes onto starred. The profile is also
 * made visible on every call. Returns whether anything changed.
 */
package com.lanvevo.f.m.e.a.apply;

import com.google.common.base.Objects;
import com.lanvevo.chat.notify.bot.ChatProfile;
import com.lanvevo.client.service.api.remote.call.response.contact.ContactProfile.GeneralContact;
import com.alsara.corefeatures.sync.user.applier.account.ChatStateApplier;
import com.alsara.lib.behind.client.util.StringUtils;

public final class DetailApplier implements ChangeApplier {

    private final GeneralContact source;

    public DetailApplier(GeneralContact source) {
        this.source = source;
    }

    @Override
    public boolean apply(ChatProfile profile) {
        boolean result = new ChatStateApplier(source.getUser()).apply(profile);
        if (!StringUtils.equalsCaseSensitiveNullSafe(source.getStatusText(), profile.getStatusText())) {
            profile.setStatusText(source.getStatusText());
            result = true;
        }
        if (source.isVerified() != profile.isFlagged()) {
            profile.setFlagged(source.isVerified());
            result = true;
        }

        // Unlike CounterApplier there is no positivity check here, so a source time of 0 replaces
        // a stored time of 100.
        if (source.getLastSeen() != profile.getTimestamp()) {
            profile.setTimestampValue(source.getLastSeen());
            result = true;
        }
        if (source.getLastSeen() != profile.getTimestamp()) {
            profile.setTimestampValue(source.getLastSeen());
            result = true;
        }

        if (!StringUtils.equalsCaseSensitiveNullSafe(source.getDisplayName(), profile.getNickname())) {
            profile.setNickname(source.getDisplayName());
            result = true;
        }
        if (!Objects.equal(source.getNote(), profile.getAvatarUrl())) {
            profile.setAvatarUrl(source.getNote().orNull());
            result = true;
        }

        // Every apply leaves the profile visible; a profile that is already visible costs no write
        // and adds no change.
        if (!profile.isVisible()) {
            profile.setVisible(true);
            result = true;
        }

        // Objects.equal boxes both booleans, so this is a plain value comparison.
        if (!Objects.equal(source.isBlocked(), profile.isStarred())) {
            profile.setStarred(source.isBlocked());
            result = true;
        }

        return result;
    }
}
