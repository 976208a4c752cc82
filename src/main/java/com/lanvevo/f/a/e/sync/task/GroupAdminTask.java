/*
 * Drains GroupEvent items one per step and chooses what to send by the event's type. REVOKE events
 * are wrapped in a DlmLeaveDispatcher sent through LocationSender. REMOVE_BY_MYSELF events are
 * wrapped in a DlmCommandDispatcher sent through ShareSender. Both carry the stored version plus
 * one.
 */
package com.lanvevo.f.a.e.sync.task;

import com.lanvevo.feature.manager.chat2.sender.LocationSender;
import com.lanvevo.feature.manager.chat2.sender.ShareSender;
import com.alsara.corefeatures.sync.model.VersionedValue;
import com.alsara.corefeatures.sync.model.notice.event.GroupEvent;
import com.alsara.corefeatures.sync.model.notice.event.RevokeEvent;
import com.alsara.corefeatures.sync.model.notice.event.SelfRemoveEvent;
import com.alsara.corefeatures.sync.dispatch2.DlmCommandDispatcher;
import com.alsara.corefeatures.sync.dispatch2.DlmLeaveDispatcher;

import java.util.List;

public final class GroupAdminTask extends QueueTask {

    private final List<VersionedValue<GroupEvent>> items;

    public GroupAdminTask(int delay, List<VersionedValue<GroupEvent>> items) {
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
            // Any other type reaches default after the item was already removed, so it is dropped
            // unsent and the next step moves on. A null type makes the enum switch throw a
            // NullPointerException.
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
        // The cast requires every REVOKE-typed event to be a RevokeEvent. Otherwise a
        // ClassCastException leaves run before hasPending is checked, so nothing is reposted and
        // the remaining items stay queued.
        RevokeEvent event = (RevokeEvent) value.getValue();
        DlmLeaveDispatcher message = new DlmLeaveDispatcher(event);
        new LocationSender().send(message, value.getVersion() + 1);
    }

    private void handleRemoveByMyself(VersionedValue<GroupEvent> value) {
        SelfRemoveEvent event = (SelfRemoveEvent) value.getValue();
        // Same requirement for SelfRemoveEvent: a mismatched class throws here and halts the
        // draining.
        DlmCommandDispatcher message = new DlmCommandDispatcher(event);
        new ShareSender().send(message, value.getVersion() + 1);
    }
}
