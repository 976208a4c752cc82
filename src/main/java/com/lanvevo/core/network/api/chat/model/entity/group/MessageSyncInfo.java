/*
 * Adds nothing to TimedRecord; the id, create time and update time are passed through unchanged.
 */
package com.lanvevo.core.network.api.chat.model.entity.group;

import com.alsara.corefeatures.remote.api.chat.model.record.TimedRecord;

public final class MessageSyncInfo extends TimedRecord {

    public MessageSyncInfo(long id, long createTime, long updateTime) {
        super(id, createTime, updateTime);
    }
}
