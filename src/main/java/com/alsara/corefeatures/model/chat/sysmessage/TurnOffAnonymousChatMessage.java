/*
 * System message of type TURN_OFF_TO_ALLOW_ANONYMOUS_CHAT recording the operator's id and name.
 */
package com.alsara.corefeatures.model.chat.sysmessage;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;

public class TurnOffAnonymousChatMessage extends BaseSystemMessage {

    private Long operatorId;
    private String operatorName;

    public TurnOffAnonymousChatMessage(final Long operatorId, final String operatorName) {
        this.operatorId = operatorId;
        this.operatorName = operatorName;
    }

    /**
     * Leaves both fields null, so getOperatorId returns null while getOperatorName falls back to
     * an empty string.
     */
    public TurnOffAnonymousChatMessage() {
    }

    public Long getOperatorId() {
        return this.operatorId;
    }

    public String getOperatorName() {
        return this.operatorName == null ? "" : this.operatorName;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.TURN_OFF_TO_ALLOW_ANONYMOUS_CHAT;
    }

}
