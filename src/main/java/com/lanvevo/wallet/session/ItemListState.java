package com.lanvevo.wallet.session;

import com.google.common.collect.ImmutableList;
import com.lanvevo.core.open.platform.http.model.request.list.IdItemList;
import com.lanvevo.f.o.a.b.b.a.holder.FlaggedEvent;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * Reply of the member status query (StatusQuery), filled by its parser, together with the id list
 * it answers: one FlaggedEvent (id and presence) per user.
 */
public final class ItemListState extends BaseMessage {
    private final IdItemList request;
    private ImmutableList<FlaggedEvent> events;

    public ItemListState(IdItemList request) {
        this.request = request;
    }

    public ImmutableList<FlaggedEvent> getEvents() {
        return events;
    }

    /**
     * The same per-user list as getEvents, under the name the member views read it by.
     */
    public ImmutableList<FlaggedEvent> getStatuses() {
        return events;
    }

    public void setEvents(ImmutableList<FlaggedEvent> events) {
        this.events = events;
    }
}
