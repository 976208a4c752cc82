/*
 * Drains GroupEvent items one per step, sending according to each event's type. REVOKE events
 * become a DlmKickDispatcher sent through ContactSender. REMOVE_BY_MYSELF events become a
 * DlmRequestDispatcher sent through CardSender. The version passed is the stored one plus one,
 * e.g. 11 becomes 12.
 */
package com.lanvevo.f.a.e.sync.task;

import com.lanvevo.feature.manager.chat2.sender.CardSender;
import com.lanvevo.feature.manager.chat2.sender.ContactSender;
import com.alsara.corefeatures.sync.model.VersionedValue;
import com.alsara.corefeatures.sync.model.notice.event.GroupEvent;
import com.alsara.corefeatures.sync.model.notice.event.RevokeEvent;
import com.alsara.corefeatures.sync.model.notice.event.SelfRemoveEvent;
import com.alsara.corefeatures.sync.dispatch2.DlmKickDispatcher;
import com.alsara.corefeatures.sync.dispatch2.DlmRequestDispatcher;

import java.util.List;

public final class GroupMemberTask extends QueueTask {

    private final List<VersionedValue<GroupEvent>> items;

    public GroupMemberTask(int delay, List<VersionedValue<GroupEvent>> items) {
        super(delay);
        this.items = items;
    }

    @Override
    protected boolean hasPending() {
        return !items.isEmpty();
    }

    @Override
    public void processNext() {
        if (!items.isEmpty()) {
            VersionedValue<GroupEvent> value = items.remove(0);
            // Events of any other type were already removed above, so they are dropped without
            // being sent. A null type throws a NullPointerException from the enum switch.
            switch (value.getValue().getType()) {
                case REVOKE:
                    handleRevoke(value);
                    break;
                case REMOVE_BY_MYSELF:
                    handleRemoveByMyself(value);
                    break;
                default:
                    break;
            }
        }
    }

    private void handleRevoke(VersionedValue<GroupEvent> value) {
        // A REVOKE event whose value is not a RevokeEvent throws ClassCastException. run then
        // exits before rescheduling, so the remaining items are never posted.
        RevokeEvent event = (RevokeEvent) value.getValue();
        DlmKickDispatcher message = new DlmKickDispatcher(event);
        new ContactSender().send(message, value.getVersion() + 1);
    }

    private void handleRemoveByMyself(VersionedValue<GroupEvent> value) {
        SelfRemoveEvent event = (SelfRemoveEvent) value.getValue();
        // The cast likewise throws if a REMOVE_BY_MYSELF event is not a SelfRemoveEvent, halting
        // the task the same way.
        DlmRequestDispatcher message = new DlmRequestDispatcher(event);
        new CardSender().send(message, value.getVersion() + 1);
    }
}
