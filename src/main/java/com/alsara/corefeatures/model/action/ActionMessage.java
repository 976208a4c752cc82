/*
 * Immutable value pairing a message id and its text with the action grid attached to that message;
 * it defines no equals, so instances compare by identity.
 */
package com.alsara.corefeatures.model.action;

/**
 * Carries a message text together with an action grid.
 */
public final class ActionMessage {

    private final long messageId;
    private final String text;
    private final ActionGrid grid;

    public ActionMessage(long messageId, String text, ActionGrid grid) {
        this.messageId = messageId;
        this.text = text;
        this.grid = grid;
    }

    public long getMessageId() {
        return messageId;
    }

    public ActionGrid getGrid() {
        return grid;
    }

    public String getText() {
        return text;
    }
}
