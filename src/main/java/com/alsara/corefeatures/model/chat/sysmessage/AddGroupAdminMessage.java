/*
 * System message of type ADD_GROUP_ADMIN carrying the ids and names of the users made admins and a
 * GroupType value. Only the names have a getter.
 */
package com.alsara.corefeatures.model.chat.sysmessage;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.model.group.GroupType;
import java.util.List;

public final class AddGroupAdminMessage extends BaseSystemMessage {

    private final List<Long> userIds;
    private final List<String> adminNames;
    private final GroupType group;

    /**
     * Lists are kept by reference, not copied, so later changes made by the caller show through
     * getAdminNames.
     */
    public AddGroupAdminMessage(final List<Long> userIds, final List<String> adminNames, final GroupType group) {
        this.userIds = userIds;
        this.adminNames = adminNames;
        this.group = group;
    }

    public List<String> getAdminNames() {
        return this.adminNames;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.ADD_GROUP_ADMIN;
    }

}
