/*
 * Holds the state of one chat room as a mutable response message. The model is fixed by the
 * constructor; every other field is replaced whole through its own setter, and each getter returns
 * the stored reference. Every reference field starts at an empty value: an empty list, an empty
 * map, an empty string or a shared null-object instance. A reader that calls a getter before any
 * setter therefore gets an empty value rather than null. The setters store the reference they are
 * given without copying it, so passing null or a mutable map replaces that default as is.
 */
package com.lanvevo.f.o.a.b.b.a.state;

import com.google.common.collect.ImmutableList;
import com.lanvevo.core.chat.room.data.model.member.list.item.ChatMembers;
import com.lanvevo.f.o.a.b.b.b.action.TaggedAction;
import com.lanvevo.client.service.api.remote.call.response.chat.CountedValue;
import com.lanvevo.client.service.api.remote.call.response.chat.NullCountedValue;
import com.alsara.corefeatures.model.action.ToggleAction;
import com.alsara.corefeatures.server.data.common.model.ConversationTimes;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class ChatRoomState extends BaseMessage {

    /**
     * -1 in startId, endId and tokenRefreshTime means the value has not been set yet.
     */
    private long startId = -1;
    private long endId = -1;
    private long tokenRefreshTime = -1;
    /**
     * Holds a Guava ImmutableList, so callers of getMembers cannot alter it. setMembers also takes
     * an ImmutableList, so the stored list stays immutable unless null is passed.
     */
    private ImmutableList<ToggleAction> members = ImmutableList.of();
    private ImmutableList<ChatMembers> tags = ImmutableList.of();
    private String token = "";
    private final TaggedAction model;
    /**
     * Starts as the shared EmptyItemSource. Its setters discard their input and its text getters
     * return empty strings, so writing through getSource before setSource changes nothing.
     */
    private ItemSource source = EmptyItemSource.getInstance();
    /**
     * counts and totals start as Collections.emptyMap, which throws UnsupportedOperationException
     * on put. Entries must come in a map passed to the setter.
     */
    private Map<Long, Long> counts = Collections.emptyMap();
    private Map<Long, Long> totals = Collections.emptyMap();
    private String refreshToken = "";
    private List<ConversationTimes> items = Collections.emptyList();
    /**
     * Starts as the shared NullCountedValue rather than null, mirroring how source starts.
     */
    private CountedValue mode = NullCountedValue.getInstance();
    /**
     * False until setEnabled(true) is called.
     */
    private boolean enabled;

    public ChatRoomState(TaggedAction model) {
        this.model = model;
    }

    public ImmutableList<ToggleAction> getMembers() {
        return this.members;
    }

    public long getStartId() {
        return this.startId;
    }

    public ImmutableList<ChatMembers> getTags() {
        return this.tags;
    }

    public Map<Long, Long> getCounts() {
        return this.counts;
    }

    public long getEndId() {
        return this.endId;
    }

    public Map<Long, Long> getTotals() {
        return this.totals;
    }

    public String getRefreshToken() {
        return this.refreshToken;
    }

    public long getTokenRefreshTime() {
        return this.tokenRefreshTime;
    }

    public TaggedAction getModel() {
        return this.model;
    }

    public List<ConversationTimes> getItems() {
        return this.items;
    }

    public CountedValue getMode() {
        return this.mode;
    }

    public String getToken() {
        return this.token;
    }

    public ItemSource getSource() {
        return this.source;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setMembers(ImmutableList<ToggleAction> members) {
        this.members = members;
    }

    public void setStartId(long startId) {
        this.startId = startId;
    }

    public void setTags(ImmutableList<ChatMembers> tags) {
        this.tags = tags;
    }

    public void setCounts(Map<Long, Long> counts) {
        this.counts = counts;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setEndId(long endId) {
        this.endId = endId;
    }

    public void setTotals(Map<Long, Long> totals) {
        this.totals = totals;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setTokenRefreshTime(long tokenRefreshTime) {
        this.tokenRefreshTime = tokenRefreshTime;
    }

    public void setItems(List<ConversationTimes> items) {
        this.items = items;
    }

    public void setMode(CountedValue mode) {
        this.mode = mode;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSource(ItemSource source) {
        this.source = source;
    }

}
