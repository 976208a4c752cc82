/*
 * Builds a TransferGroupOwnerEvent from the id of the first mentioned participant only.
 */
package com.lanvevo.f.chat.mapper.model;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.alsara.corefeatures.notice.event.TransferGroupOwnerEvent;

public class SingleIdMapper {

    public static TransferGroupOwnerEvent mapSingleId(ExtendedChatMessage message) {
        long id;
        // A null or empty participant list gives id 0L, and any participants after the first are
        // ignored.
        if (message.getMentionedParticipants() != null && message.getMentionedParticipants().size() > 0) {
            id = message.getMentionedParticipants().get(0).getId();
        } else {
            id = 0L;
        }
        return new TransferGroupOwnerEvent(id);
    }

}
