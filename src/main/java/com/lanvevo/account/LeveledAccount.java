package com.lanvevo.account;

import com.alsara.corefeatures.model.settings.ContactLabels;
import com.alsara.corefeatures.model.settings.OnlineState;

/**
 * Adds a count, a secret flag and an online state to the shared account fields.
 */
abstract public class LeveledAccount extends ContactAccount {

    private final long count;
    private final boolean secret;
    private final OnlineState level;

    public final OnlineState getLevel() {
        return level;
    }

    public final long getCount() {
        return count;
    }

    /**
     * A level counts as present for any state other than UNKNOWN, including a null level.
     */
    public final boolean hasLevel() {
        return OnlineState.UNKNOWN != getLevel();
    }

    public final boolean isSecret() {
        return secret;
    }

    /**
     * Package-private, so only subclasses in this package can extend it.
     */
    LeveledAccount(long timestamp, String name, ContactLabels identity, String formattedText, boolean secret, long count, OnlineState level, boolean visible) {
        super(timestamp, name, identity, formattedText, visible);
        this.secret = secret;
        this.count = count;
        this.level = level;
    }

}
