/*
 * Holds the state of one chat session as a mutable response message built on TimedMessage. The
 * ExtraAction model is fixed by the constructor. The other fields are replaced through their
 * setters. Only status, description, lastUpdated, mode and members have explicit starting values.
 * Title, uid, the two tokens and tokenRefreshTime start at Java defaults.
 */
package com.lanvevo.f.o.a.b.b.a.state;

import com.google.common.collect.ImmutableList;
import com.lanvevo.f.o.a.b.b.b.action.ExtraAction;
import com.lanvevo.client.service.api.remote.call.response.chat.CountedValue;
import com.lanvevo.client.service.api.remote.call.response.chat.NullCountedValue;
import com.lanvevo.chat.notify.EmptyNotifySettings;
import com.lanvevo.chat.notify.NotifySettings;
import com.alsara.corefeatures.model.action.ToggleAction;
import com.alsara.lib.behind.client.api.message.data.response.TimedMessage;

public final class ChatSessionState extends TimedMessage {

    private final ExtraAction model;
    private String title;
    /**
     * Starts as the shared EmptyNotifySettings instance, so getStatus returns it rather than null
     * before setStatus is called.
     */
    private NotifySettings status = EmptyNotifySettings.getInstance();
    private String description = "";
    /**
     * Starts at -1 rather than 0, unlike uid and tokenRefreshTime.
     */
    private long lastUpdated = -1;
    private CountedValue mode = NullCountedValue.getInstance();
    private ImmutableList<ToggleAction> members = ImmutableList.of();
    /**
     * uid, token, refreshToken and tokenRefreshTime have no initialiser. The strings start null,
     * not empty as description does, and the numbers start at 0.
     */
    private long uid;
    private String token;
    private String refreshToken;
    private long tokenRefreshTime;

    public ChatSessionState(ExtraAction model) {
        this.model = model;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ImmutableList<ToggleAction> getMembers() {
        return this.members;
    }

    public long getLastUpdated() {
        return this.lastUpdated;
    }

    public ExtraAction getModel() {
        return this.model;
    }

    public NotifySettings getStatus() {
        return this.status;
    }

    public String getDescription() {
        return this.description;
    }

    public CountedValue getMode() {
        return this.mode;
    }

    public void setMembers(ImmutableList<ToggleAction> members) {
        this.members = members;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setStatus(NotifySettings status) {
        this.status = status;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMode(CountedValue mode) {
        this.mode = mode;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setTokenRefreshTime(long tokenRefreshTime) {
        this.tokenRefreshTime = tokenRefreshTime;
    }
}
