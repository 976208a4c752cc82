/*
 * System message typed REVOKE_MESSAGE recording the revoker id, the revoked text and a tip string;
 * all fields are final except active, which callers can change after construction.
 */
package com.alsara.corefeatures.model.chat.sysmessage;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;

/**
 * type = 108
 */
public final class RevokeMessage extends BaseSystemMessage {
    private final long revokerId;
    private final String revokedText;
    private final String revokeTip;
    /**
     * Starts true for every new instance and changes only through setActive.
     */
    private boolean active = true;

    /**
     * Strings are stored as passed, including null.
     */
    public RevokeMessage(long revokerId, String revokedText, String revokeTip) {
        this.revokerId = revokerId;
        this.revokedText = revokedText;
        this.revokeTip = revokeTip;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.REVOKE_MESSAGE;
    }

    public String getRevokedText() {
        return revokedText;
    }

    public long getRevokerId() {
        return revokerId;
    }

    public String getRevokeTip() {
        return revokeTip;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
