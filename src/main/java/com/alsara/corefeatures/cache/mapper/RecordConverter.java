/*
 * Builds a RangeEvent from a group member event's operator id and time, with the caller supplying
 * the range type.
 */
package com.alsara.corefeatures.cache.mapper;

import com.alsara.corefeatures.chat.timedevent.RangeEvent;
import com.alsara.corefeatures.sync.model.notice.GroupMemberEvent;

public final class RecordConverter {
    public static RangeEvent convert(final GroupMemberEvent groupMemberEvent, int eventRangeType) {
        return new RangeEvent(eventRangeType, groupMemberEvent.getOperatorId(), groupMemberEvent.getTime());
    }
}
