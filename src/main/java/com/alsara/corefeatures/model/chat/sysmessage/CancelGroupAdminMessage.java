/*
 * System message of type CANCEL_GROUP_ADMIN holding the ids and names of users whose admin role
 * was removed.
 */
package com.alsara.corefeatures.model.chat.sysmessage;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import java.util.List;

public final class CancelGroupAdminMessage extends BaseSystemMessage {

    private final List<Long> userIds;
    private final List<String> adminNames;

    /**
     * Stores both lists as passed, so this message shares them with the caller.
     */
    public CancelGroupAdminMessage(final List<Long> userIds, final List<String> adminNames) {
        this.userIds = userIds;
        this.adminNames = adminNames;
    }

    public List<String> getAdminNames() {
        return this.adminNames;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.CANCEL_GROUP_ADMIN;
    }

}
