/*
 * System message of type TRANSFER_GROUP_OWNER holding an operator id and an operator name.
 */
package com.alsara.corefeatures.model.chat.sysmessage;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;

public class TransferGroupOwnerMessage extends BaseSystemMessage {

    private Long operatorId;
    private String operatorName;

    public TransferGroupOwnerMessage(final Long operatorId, final String operatorName) {
        this.operatorId = operatorId;
        this.operatorName = operatorName;
    }

    /**
     * The no-argument form leaves both fields null; getOperatorName then returns an empty string.
     */
    public TransferGroupOwnerMessage() {
    }

    public String getOperatorName() {
        return this.operatorName == null ? "" : this.operatorName;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.TRANSFER_GROUP_OWNER;
    }

}
