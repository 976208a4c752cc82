package com.lanvevo.account;

import com.alsara.corefeatures.model.settings.ContactLabels;
import com.alsara.corefeatures.model.settings.OnlineState;

/**
 * Adds a count, a secret flag and an online state to the shared account fields.
 */
abstract public class LeveledAccount extends ContactAccount {

    private final long count;
    private final boolean secret;
    private final OnlineState presenceState;

    public final OnlineState getPresenceState() {
        return presenceState;
    }

    public final long getCount() {
        return count;
    }

    /**
     * A presence state counts as present for any state other than UNKNOWN, including a null one.
     */
    public final boolean hasPresenceState() {
        return OnlineState.UNKNOWN != getPresenceState();
    }

    public final boolean isSecret() {
        return secret;
    }

    /**
     * Package-private, so only subclasses in this package can extend it.
     */
    LeveledAccount(long timestamp, String name, ContactLabels identity, String formattedText, boolean secret, long count, OnlineState presenceState, boolean visible) {
        super(timestamp, name, identity, formattedText, visible);
        this.secret = secret;
        this.count = count;
        this.presenceState = presenceState;
    }

}
