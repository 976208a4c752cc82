/*
 * Base for pull tasks: startSync asks the subclass's store for one pending RoomCursorRange and
 * passes its room id, start and end cursors, plus code, to the subclass's pullMessages. Each call
 * handles at most one range.
 */
package com.lanvevo.sync.task;

import com.google.common.base.Optional;
import com.lanvevo.chat.sync.handler.AbstractChatMessageStore;
import com.alsara.corefeatures.chat.entity.message.record.RoomCursorRange;

public abstract class PullTask {

    protected abstract AbstractChatMessageStore getDelegate();

    /**
     * Parameters bind by position: startSync fills them with the room id, start cursor, end cursor
     * and code, whatever the names here say.
     */
    protected abstract void pullMessages(long maxIndex, long peerRef, long scale, int code);


    /**
     * @return true when there is no pending range left to pull
     */
    public boolean startSync(int code) {
        Optional<RoomCursorRange> opt = getDelegate().findMessage();
        if (opt.isPresent()) {
            RoomCursorRange range = opt.get();
            pullMessages(range.getRoomId(), range.getStartCursor(), range.getEndCursor(), code);
            return false;
        } else {
            return true;
        }
    }
}
