/*
 * Copies three ContactLabels values onto an AccountInfo: contactId into the display name,
 * displayName into the secondary name and sortKey into the tertiary name. Returns true when any of
 * them changed.
 */
package com.alsara.corefeatures.sync.user.applier.account;

import com.google.common.base.Objects;
import com.alsara.corefeatures.model.settings.AccountInfo;
import com.alsara.corefeatures.model.settings.ContactLabels;

public final class ChatStateApplier {

    private final ContactLabels state;

    public ChatStateApplier(ContactLabels state) {
        this.state = state;
    }

    public boolean apply(AccountInfo info) {
        boolean dirty = false;

        // Objects.equal is null-safe, so null on both sides counts as equal and a null label value
        // can overwrite a non-null name.
        if (!Objects.equal(info.getDisplayName(), state.contactId())) {
            info.setDisplayName(state.contactId());
            dirty = true;
        }

        if (!Objects.equal(info.getSecondaryName(), state.displayName())) {
            info.setSecondaryName(state.displayName());
            dirty = true;
        }

        if (!Objects.equal(info.getTertiaryName(), state.sortKey())) {
            info.setTertiaryName(state.sortKey());
            dirty = true;
        }

        return dirty;
    }

}
