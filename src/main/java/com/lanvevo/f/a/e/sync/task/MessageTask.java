/*
 * Drains GroupEvent items one per step, choosing the request by the event's type. REVOKE events
 * become a DialogListRequest sent through StickerSender. REMOVE_BY_MYSELF events become a
 * DialogListDetailRequest sent through LinkSender. Each is sent with its stored version plus one,
 * e.g. 3 becomes 4.
 */
package com.lanvevo.f.a.e.sync.task;

import com.lanvevo.feature.manager.chat2.sender.LinkSender;
import com.lanvevo.feature.manager.chat2.sender.StickerSender;
import com.lanvevo.client.service.messaging.sync.request.remote.chat.referral.dialog.DialogListDetailRequest;
import com.lanvevo.client.service.messaging.sync.request.remote.chat.referral.dialog.DialogListRequest;
import com.alsara.corefeatures.sync.model.VersionedValue;
import com.alsara.corefeatures.sync.model.notice.event.GroupEvent;
import com.alsara.corefeatures.sync.model.notice.event.RevokeEvent;
import com.alsara.corefeatures.sync.model.notice.event.SelfRemoveEvent;

import java.util.List;

public final class MessageTask extends QueueTask {

    private final List<VersionedValue<GroupEvent>> items;

    public MessageTask(int delay, List<VersionedValue<GroupEvent>> items) {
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
            // Events of any other type reach default after removal and are discarded without
            // sending. A null type throws a NullPointerException from the enum switch.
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
        // The REVOKE type must go with a RevokeEvent instance; otherwise the cast throws, run
        // exits before reposting, and the remaining items are left unsent.
        RevokeEvent event = (RevokeEvent) value.getValue();
        DialogListRequest request = new DialogListRequest(event);
        new StickerSender().send(request, value.getVersion() + 1);
    }

    private void handleRemoveByMyself(VersionedValue<GroupEvent> value) {
        // The same holds for REMOVE_BY_MYSELF and SelfRemoveEvent: a mismatch throws here and
        // stops the task.
        SelfRemoveEvent event = (SelfRemoveEvent) value.getValue();
        DialogListDetailRequest request = new DialogListDetailRequest(event);
        new LinkSender().send(request, value.getVersion() + 1);
    }

}
