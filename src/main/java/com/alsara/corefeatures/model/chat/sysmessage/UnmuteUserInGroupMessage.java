/*
 * System message of type UNMUTE_USER_IN_GROUP listing the ids and names of users unmuted in a
 * group.
 */
package com.alsara.corefeatures.model.chat.sysmessage;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import java.util.List;

public class UnmuteUserInGroupMessage extends BaseSystemMessage {

    private final List<Long> userIds;
    private final List<String> userNames;

    /**
     * Both lists are stored and returned as the same references, so a change made on either side
     * is visible to the other.
     */
    public UnmuteUserInGroupMessage(final List<Long> userIds, final List<String> userNames) {

        this.userIds = userIds;
        this.userNames = userNames;
    }

    public List<Long> getUserIds() {
        return this.userIds;
    }

    public List<String> getUserNames() {
        return this.userNames;
    }


    @Override
    public SystemMessageType getType() {
        return SystemMessageType.UNMUTE_USER_IN_GROUP;
    }

}
