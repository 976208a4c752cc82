/*
 * Copies a bot chat entry's footnote, title, note and peer onto a ChatProfile's handle, display
 * name, status text and settings under the ChangeApplier contract. Each field is written only when
 * it differs, and the method returns whether any write happened.
 */
package com.lanvevo.f.m.e.a.apply;

import com.google.common.base.Optional;
import com.lanvevo.chat.notify.bot.ChatProfile;
import com.lanvevo.core.chat.room.data.model.member.list.item.BotChatEntry;
import com.alsara.lib.behind.client.datamodel.TimedCount;
import com.alsara.lib.behind.client.util.StringUtils;

public final class CallRecordApplier implements ChangeApplier {
    private final BotChatEntry source;

    public CallRecordApplier(BotChatEntry source) {
        this.source = source;
    }

    @Override
    public boolean apply(ChatProfile profile) {
        boolean changed = false;
        // The comparison is case-sensitive, so a handle that differs only in letter case counts as
        // a change and is overwritten.
        if (!StringUtils.equalsCaseSensitiveNullSafe(profile.getHandle(), source.getFootnote())) {
            profile.setHandle(source.getFootnote());
            changed = true;
        }

        if (!StringUtils.equalsCaseSensitiveNullSafe(profile.getDisplayName(), source.getTitle())) {
            profile.setDisplayName(source.getTitle());
            changed = true;
        }

        // An absent note is compared and stored as an empty string, so a profile whose status text
        // is already empty sees no change.
        if (!StringUtils.equalsCaseSensitiveNullSafe(profile.getStatusText(), source.getNote().or(""))) {
            profile.setStatusText(source.getNote().or(""));
            changed = true;
        }

        // An absent peer leaves the settings untouched. The comparison calls equals on the
        // profile's settings, so that value must be non-null.
        Optional<TimedCount> botTypeOpt = source.getPeer();
        if (botTypeOpt.isPresent()) {
            if (!profile.getSettings().equals(botTypeOpt.get())) {
                profile.setSettings(botTypeOpt.get());
                changed = true;
            }
        }

        return changed;
    }

}
