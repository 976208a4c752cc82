/*
 * Mutable BaseMessage for one message. The ItemIdData passed at construction stays final, while
 * id, content, sender, times, type and flags are filled through setters in any order. getContent
 * and getSender return null until their setters run, unlike ConversationDetail's title getters,
 * which map null to an empty string.
 */
package com.lanvevo.f.o.a.b.b.a.holder;

import com.lanvevo.f.o.a.b.b.b.query.ItemIdData;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * Message detail response; several fields, such as size, send time and timestamps, can be set but
 * have no getter here.
 */
public class MessageDetail extends BaseMessage {

    private final ItemIdData source;
    private long id;
    private String content;
    private String sender;
    private long size;
    private long sendTime;
    private int type;
    /**
     * Stored as given; no check links it to the shock flag, so it may hold text while shock is
     * false.
     */
    private String shockContent;
    /**
     * Kept as an int, matching EntryListState.Entry, whose constructor also takes justAdmin as an
     * int.
     */
    private int justAdmin;
    private long receivedAt;
    private long creatorId;
    private boolean top;
    /**
     * The only boolean here with both a setter and a getter; a fresh instance reports false until
     * setRead(true) is called.
     */
    private boolean read;
    private boolean shock;
    private boolean pinned;

    public MessageDetail(ItemIdData config) {
        source = config;
    }

    public long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getSender() {
        return sender;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setReceivedAt(long receivedAt) {
        this.receivedAt = receivedAt;
    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setShock(boolean shock) {
        this.shock = shock;
    }

    public void setShockContent(String shockContent) {
        this.shockContent = shockContent;
    }

    public void setJustAdmin(int justAdmin) {
        this.justAdmin = justAdmin;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

}
