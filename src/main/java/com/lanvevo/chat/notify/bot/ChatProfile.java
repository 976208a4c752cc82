package com.lanvevo.chat.notify.bot;

import com.alsara.corefeatures.model.settings.OnlineState;
import com.google.common.base.Strings;
import com.alsara.corefeatures.model.settings.ContactLabels;
import com.alsara.corefeatures.model.settings.GeneralAccount;
import com.alsara.lib.behind.client.datamodel.NullTimedCount;
import com.alsara.lib.behind.client.datamodel.TimedCount;

/**
 * General account with local alias, remark and note, plus a TimedCount that defaults to the null
 * instance instead of null.
 */
public final class ChatProfile extends GeneralAccount {
    public ChatProfile(final long id) {
        super(id);
    }

    @Override
    public void resetDefaults() {
        // Clears the local strings after the superclass reset, so hasAlias, hasRemark and hasNote
        // all become false.
        super.resetDefaults();
        setAlias("");
        setRemark("");
        setNote("");
    }

    public void resetSettings() {
        // Restores the null TimedCount so getSettings never returns null after a reset.
        setSettings(NullTimedCount.getInstance());
    }

    public String getAlias() {
        return alias;
    }

    /**
     * contactId becomes the alias, displayName the remark and sortKey the note.
     */
    public void applyInfo(final ContactLabels info) {
        setAlias(info.contactId());
        setRemark(info.displayName());
        setNote(info.sortKey());
    }

    public void setAlias(final String alias) {
        this.alias = alias;
    }

    public String getNote() {
        return note;
    }

    /** The note, absent when empty. */
    public com.google.common.base.Optional<String> getOptionalNote() {
        return com.google.common.base.Optional.fromNullable(Strings.emptyToNull(note));
    }

    public void setNote(final String note) {
        this.note = note;
    }

    public String getLocalRemark() {
        return remark;
    }

    public void setRemark(final String remark) {
        this.remark = remark;
    }

    @Override
    public String getName() {
        return super.getName();
    }

    @Override
    public String getNickname() {
        // An aliased profile reports its note as nickname and its remark as description.
        return hasAlias() ? getNote() : super.getNickname();
    }

    @Override
    public String getDescription() {
        return hasAlias() ? getLocalRemark() : super.getDescription();
    }

    public TimedCount getSettings() {
        return settings;
    }

    /**
     * Returns this so calls can be chained.
     */
    public ChatProfile setSettings(final TimedCount settings) {
        this.settings = settings;
        return this;
    }

    public boolean hasNote() {
        return !Strings.isNullOrEmpty(getNote());
    }

    public boolean hasAlias() {
        return !Strings.isNullOrEmpty(getAlias());
    }

    public boolean hasRemark() {
        return !Strings.isNullOrEmpty(getLocalRemark());
    }

    /**
     * Calls getSettings directly, so it throws if setSettings was given null.
     */
    public boolean isSettingsActive() {
        return getSettings().hasDuration();
    }

    // A profile with an alias always reports true here.
    @Override
    public boolean isTemporary() {
        // When hasAlias is true the call simply returns true.
        return hasAlias() ? hasAlias() : super.isTemporary();
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(final String statusText) {
        this.statusText = statusText;
    }

    public String getHandle() {
        return handle;
    }

    public void setHandle(final String handle) {
        this.handle = handle;
    }

    /** The blacklist flag ("ib"), kept where the stored record keeps it (the default flag). */
    public boolean isMuted() {
        return isDefault();
    }

    public void setMuted(final boolean muted) {
        setDefault(muted);
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(final boolean pinned) {
        this.pinned = pinned;
    }

    public boolean isStarred() {
        return starred;
    }

    public void setStarred(final boolean starred) {
        this.starred = starred;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(final boolean flagged) {
        this.flagged = flagged;
    }

    /** The block flag ("ib", the record's muted slot): a blocked peer pauses the chat. */
    public boolean isPaused() {
        return isMuted();
    }

    /** The blocked state DetailApplier keeps in the starred flag. */
    public boolean isSyncing() {
        return isStarred();
    }

    private TimedCount settings = NullTimedCount.getInstance();
    private String alias = "";
    private String remark = "";
    private String note = "";
    private String statusText = "";
    private String handle = "";
    private boolean pinned;
    private boolean starred;
    private boolean flagged;

    // Presence under the names the app reads it by: the online state, online flag and last-seen
    // time are the AccountBase values the presence handler writes.

    public OnlineState getOnlineState() {
        return getPresenceState();
    }

    public void setOnlineState(final OnlineState state) {
        setPresenceState(state);
    }

    public boolean isOnline() {
        return isMarkedOnline();
    }

    public void setOnline(final boolean online) {
        setMarkedOnline(online);
    }

    public long getLastActiveTime() {
        return getTimestamp();
    }

    public void setLastActiveTime(final long time) {
        setTimestampValue(time);
    }

    /** The username ("un"), which the parser stores as the extra string; absent when empty. */
    public com.google.common.base.Optional<String> getUsername() {
        return getExtraOptional();
    }
}
