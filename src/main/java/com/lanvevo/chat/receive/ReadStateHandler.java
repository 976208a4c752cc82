/*
 * Applies a cursor page to the group manager. A present cursor is stored as the pinned value, and
 * a present limit is stored as the unread count. The page is then dispatched through the chat
 * event registry whether or not either value was present.
 */
package com.lanvevo.chat.receive;

import com.google.common.base.Optional;
import com.lanvevo.event.dispatch.ChatEventRegistry;
import com.lanvevo.f.o.a.c.c.a.updates.CursorPage;
import com.lanvevo.f.sync.GroupManager;

public final class ReadStateHandler {

    /**
     * Both values are written to the group manager before the page is dispatched.
     */
    public void handleReadState(final CursorPage item) {
        applyUserId(item.getCursor());

        applyCount(item.getLimit());

        if (item.getItems().isPresent()) {
        }

        // Dispatch the cursor item.
        ChatEventRegistry.getInstance().dispatch(item);
    }

    private GroupManager getSession() {
        return GroupManager.getInstance();
    }

    private void applyUserId(final Optional<Long> value) {
        if (value.isPresent()) {
            getSession().setPinned(value.get());
        }
    }

    private void applyCount(final Optional<Integer> value) {
        if (value.isPresent()) {
            getSession().setUnreadCount(value.get());
        }
    }

}
