/*
 * Applies a group snapshot in a fixed order: membership in ContactFacade, the items wrapped in a
 * new ItemListState for ContactSyncHandler, the snapshot to ChatEventRegistry, and finally
 * postMemberList with the group id and items.
 */
package com.lanvevo.core.protocol.im.client.handler.presence;

import com.lanvevo.contact.sync.ContactSyncHandler;
import com.lanvevo.event.dispatch.ChatEventRegistry;
import com.lanvevo.events.MemberEventPoster;
import com.lanvevo.f.sync.ContactFacade;
import com.lanvevo.f.o.a.c.c.a.groups.GroupSnapshot;
import com.lanvevo.wallet.session.ItemListState;

/**
 * Updates local caches and dispatches events.
 */
public final class PresenceUpdater {

    public void update(GroupSnapshot snapshot) {
        ContactFacade.getInstance().updateMembership(snapshot.getGroupId(), snapshot.getItems());
        // Constructed with null and filled through setEvents, so the handler sees only the
        // snapshot's items.
        ItemListState statuses = new ItemListState(null);
        statuses.setEvents(snapshot.getItems());
        ContactSyncHandler.getInstance().handleFlaggedEvents(statuses);
        ChatEventRegistry.getInstance().dispatch(snapshot);
        MemberEventPoster.getInstance().postMemberList(snapshot.getGroupId(),snapshot.getItems());
    }

}
