package com.alsara.corefeatures.cache.chatlist.model;

import com.alsara.lib.behind.client.datamodel.a.Optional2;

/**
 * Each field is either empty, meaning not set, or holds a value; every field starts empty, and the
 * matching reset method returns it to that state.
 */
public final class ChatStateHolder {

    private Optional2<String> subject;
    private Optional2<Long> timestamp;
    private Optional2<Long> sortKey;
    private Optional2<Boolean> pinned;
    private Optional2<Boolean> muted;
    private Optional2<Boolean> archived;
    /**
     * unreadCount has a reset method but no getter or setter in this class, so it can only ever be
     * empty.
     */
    private Optional2<Integer> unreadCount;
    private Optional2<String> preview;
    private Optional2<Long> lastUpdated;
    private Optional2<Integer> priority;

    public ChatStateHolder() {
        this.subject = Optional2.empty();
        this.timestamp = Optional2.empty();
        this.sortKey = Optional2.empty();
        this.pinned = Optional2.empty();
        this.muted = Optional2.empty();
        this.archived = Optional2.empty();
        this.unreadCount = Optional2.empty();
        this.preview = Optional2.empty();
        this.lastUpdated = Optional2.empty();
        this.priority = Optional2.empty();
    }

    public final Optional2<Boolean> getArchived() {
        return this.archived;
    }

    public final Optional2<String> getSubject() {
        return this.subject;
    }

    public final Optional2<Long> getSortKey() {
        return this.sortKey;
    }

    public final Optional2<Boolean> getPinned() {
        return this.pinned;
    }

    public final Optional2<Boolean> getMuted() {
        return this.muted;
    }

    public final Optional2<String> getPreview() {
        return this.preview;
    }

    public final Optional2<Long> getTimestamp() {
        return this.timestamp;
    }

    public final Optional2<Long> getLastUpdated() {
        return this.lastUpdated;
    }

    public final Optional2<Integer> getPriority() {
        return this.priority;
    }


    public final void resetArchived() {
        this.archived = Optional2.empty();
    }

    public final void resetSubject() {
        this.subject = Optional2.empty();
    }

    public final void resetSortKey() {
        this.sortKey = Optional2.empty();
    }

    public final void resetPinned() {
        this.pinned = Optional2.empty();
    }

    public final void resetMuted() {
        this.muted = Optional2.empty();
    }

    public final void resetUnreadCount() {
        this.unreadCount = Optional2.empty();
    }

    public final void resetPreview() {
        this.preview = Optional2.empty();
    }


    public final void resetTimestamp() {
        this.timestamp = Optional2.empty();
    }

    public final void resetLastUpdated() {
        this.lastUpdated = Optional2.empty();
    }

    public final void resetPriority() {
        this.priority = Optional2.empty();
    }

    public final void setArchived(boolean z) {
        this.archived = Optional2.of(Boolean.valueOf(z));
    }

    /**
     * Shorthand for setArchived(true); nothing here unarchives except setArchived(false) or
     * resetArchived.
     */
    public final void archive() {
        setArchived(true);
    }

    /**
     * A null str is passed straight to Optional2.of, so what happens on null depends on that
     * class.
     */
    public final void setSubject(String str) {
        this.subject = Optional2.of(str);
    }


    public final void setSortKey(long j) {
        this.sortKey = Optional2.of(Long.valueOf(j));
    }

    public final void setPinned(boolean z) {
        this.pinned = Optional2.of(Boolean.valueOf(z));
    }

    /**
     * Shorthand for setPinned(true).
     */
    public final void pin() {
        setPinned(true);
    }

    public final void setMuted(boolean z) {
        this.muted = Optional2.of(Boolean.valueOf(z));
    }

    public final void setPreview(String str) {
        this.preview = Optional2.of(str);
    }

    public final void setTimestamp(long j) {
        this.timestamp = Optional2.of(Long.valueOf(j));
    }


    public final void setLastUpdated(long j) {
        this.lastUpdated = Optional2.of(Long.valueOf(j));
    }

    public final void setPriority(int i) {
        this.priority = Optional2.of(Integer.valueOf(i));
    }
}
