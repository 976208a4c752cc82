/*
 * Copies a card message's alias, signature, display name and card onto a ChatProfile's handle,
 * status text, display name and settings. Every field is compared with Objects.equal and written
 * when different, including null source values, which then replace the profile's values. Returns
 * whether any write happened.
 */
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
        // No ChatStateApplier runs first here, so the flag starts false.
        boolean result = false;
        if (!Objects.equal(source.getAlias(), profile.getHandle())) {
            profile.setHandle(source.getAlias());
            result = true;
        }
        if (!Objects.equal(source.getSignature(), profile.getStatusText())) {
            profile.setStatusText(source.getSignature());
            result = true;
        }
        if (!Objects.equal(source.getDisplayName(), profile.getDisplayName())) {
            profile.setDisplayName(source.getDisplayName());
            result = true;
        }
        if (!Objects.equal(source.getCard(), profile.getSettings())) {
            profile.setSettings(source.getCard());
            result = true;
        }
        return result;
    }
}
