/*
 * Holds one sync reply next to the request that produced it. The request is fixed at construction,
 * while every other field starts as null or false and is filled afterwards through setters. The
 * deleted and not-deleted entries are split between the amounts map and the selectedIds set. Both
 * collections are kept by reference, so later changes to a map or set passed in show through the
 * getters.
 */
package com.lanvevo.wallet.session;

import com.google.common.collect.ImmutableList;
import com.lanvevo.core.open.platform.http.model.request.list.IdName;
import com.lanvevo.f.o.a.b.b.a.holder.FlaggedEvent;
import com.lanvevo.f.o.a.b.b.a.holder.PagedItems;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

import java.util.Map;
import java.util.Set;

/**
 * Reply of the "rm/rs" checksum sync, filled by SyncDeltaParser, together with the request it
 * answers.
 */
public final class OrderSessionState extends BaseMessage {
    /**
     * Final and set only in the constructor, so a state object always answers exactly one request.
     */
    private final IdName request;
    private String title;
    private boolean enabled;
    private ImmutableList<FlaggedEvent> channel;
    private PagedItems items;
    /**
     * Null until setAmounts runs, so code that reads it before the parser fills it gets null
     * rather than an empty map.
     */
    private Map<Long, Long> amounts;
    /**
     * Null until setSelectedIds runs, like amounts.
     */
    private Set<Long> selectedIds;

    public OrderSessionState(IdName request) {
        this.request = request;
    }

    public IdName getRequest() {
        return request;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public ImmutableList<FlaggedEvent> getChannel() {
        return channel;
    }

    public void setChannel(ImmutableList<FlaggedEvent> channel) {
        this.channel = channel;
    }

    public PagedItems getItems() {
        return items;
    }

    public void setItems(PagedItems items) {
        this.items = items;
    }

    /**
     * Member uid to its "mscs" value, for the entries not flagged deleted.
     */
    public Map<Long, Long> getAmounts() {
        return amounts;
    }

    public void setAmounts(Map<Long, Long> amounts) {
        this.amounts = amounts;
    }

    /**
     * Uids of the entries flagged deleted.
     */
    public Set<Long> getSelectedIds() {
        return selectedIds;
    }

    public void setSelectedIds(Set<Long> selectedIds) {
        this.selectedIds = selectedIds;
    }
}
