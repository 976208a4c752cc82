/*
 * System message of type CANCEL_GROUP_SUPER_ADMIN listing the ids and names of users losing
 * super-admin rights. Only the names are readable through a getter.
 */
package com.alsara.corefeatures.model.chat.sysmessage;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import java.util.List;

public class CancelGroupSuperAdminMessage extends BaseSystemMessage {

    private final List<Long> userIds;
    private final List<String> superAdminNames;

    /**
     * Lists are kept by reference, without copying or null checks.
     */
    public CancelGroupSuperAdminMessage(List<Long> userIds, List<String> superAdminNames) {
        this.userIds = userIds;
        this.superAdminNames = superAdminNames;
    }

    public List<String> getSuperAdminNames() {
        return this.superAdminNames;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.CANCEL_GROUP_SUPER_ADMIN;
    }
}
