/*
 * Notice event for a revoked message, fixed to REVOKE_MESSAGE, holding the message id and its
 * content. It is the only event shown with a setter, for a visibility flag.
 */
package com.alsara.corefeatures.notice.event;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;

public final class RevokeMessageEvent
        implements NoticeEvent {

    private final long messageId;
    private final String content;
    /**
     * Starts true, so an event stays visible until setVisible(false) is called on it.
     */
    private boolean visible = true;

    public RevokeMessageEvent(final long messageId, final String content) {
        this.messageId = messageId;
        this.content = content;
    }

    public long getMessageId() {
        return this.messageId;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.REVOKE_MESSAGE;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    public String getContent() {
        return this.content;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(final boolean visible) {
        this.visible = visible;
    }

}
