/*
 * Holds a chat's display state as ten OptionalField values, each empty until set, so a caller can
 * tell a value never given from a false or zero one. Setters wrap the argument with
 * OptionalField.of, reset methods put back OptionalField.empty(), and getters return the wrapper
 * itself rather than the value. Every change assigns a new wrapper to the field instead of
 * altering the one held before.
 */
package com.alsara.corefeatures.cache.chatlist.model;

import com.alsara.lib.behind.client.datamodel.a.OptionalField;

public final class ChatStateHolder {

    private OptionalField<String> subject;
    private OptionalField<Long> timestamp;
    private OptionalField<Long> sortKey;
    private OptionalField<Boolean> pinned;
    private OptionalField<Boolean> muted;
    private OptionalField<Boolean> archived;
    private OptionalField<Integer> unreadCount;
    private OptionalField<String> preview;
    private OptionalField<Long> lastUpdated;
    private OptionalField<Integer> priority;

    /**
     * All ten fields start empty, so a fresh holder reports no value for any of them.
     */
    public ChatStateHolder() {
        this.subject = OptionalField.empty();
        this.timestamp = OptionalField.empty();
        this.sortKey = OptionalField.empty();
        this.pinned = OptionalField.empty();
        this.muted = OptionalField.empty();
        this.archived = OptionalField.empty();
        this.unreadCount = OptionalField.empty();
        this.preview = OptionalField.empty();
        this.lastUpdated = OptionalField.empty();
        this.priority = OptionalField.empty();
    }

    /**
     * Getters return the wrapper held at call time; a later set or reset assigns a new wrapper to
     * the field and leaves the one already returned as it was.
     */
    public final OptionalField<Boolean> getArchived() {
        return this.archived;
    }

    public final OptionalField<String> getSubject() {
        return this.subject;
    }

    public final OptionalField<Long> getSortKey() {
        return this.sortKey;
    }

    public final OptionalField<Boolean> getPinned() {
        return this.pinned;
    }

    public final OptionalField<Boolean> getMuted() {
        return this.muted;
    }

    public final OptionalField<String> getPreview() {
        return this.preview;
    }

    public final OptionalField<Long> getTimestamp() {
        return this.timestamp;
    }

    public final OptionalField<Long> getLastUpdated() {
        return this.lastUpdated;
    }

    public final OptionalField<Integer> getPriority() {
        return this.priority;
    }


    /**
     * Resets return a field to empty, not to false or zero: after resetArchived, getArchived holds
     * no value, which differs from the explicit false left by setArchived(false).
     */
    public final void resetArchived() {
        this.archived = OptionalField.empty();
    }

    public final void resetSubject() {
        this.subject = OptionalField.empty();
    }

    public final void resetSortKey() {
        this.sortKey = OptionalField.empty();
    }

    public final void resetPinned() {
        this.pinned = OptionalField.empty();
    }

    public final void resetMuted() {
        this.muted = OptionalField.empty();
    }

    public final void resetUnreadCount() {
        this.unreadCount = OptionalField.empty();
    }

    public final void resetPreview() {
        this.preview = OptionalField.empty();
    }


    public final void resetTimestamp() {
        this.timestamp = OptionalField.empty();
    }

    public final void resetLastUpdated() {
        this.lastUpdated = OptionalField.empty();
    }

    public final void resetPriority() {
        this.priority = OptionalField.empty();
    }

    public final void setArchived(boolean z) {
        this.archived = OptionalField.of(Boolean.valueOf(z));
    }

    public final void archive() {
        setArchived(true);
    }

    /**
     * A null str is passed straight to OptionalField.of, so what happens on null depends on that
     * class.
     */
    public final void setSubject(String str) {
        this.subject = OptionalField.of(str);
    }


    /**
     * Long.valueOf never returns null, so the numeric and boolean setters always leave their field
     * holding a value.
     */
    public final void setSortKey(long j) {
        this.sortKey = OptionalField.of(Long.valueOf(j));
    }

    public final void setPinned(boolean z) {
        this.pinned = OptionalField.of(Boolean.valueOf(z));
    }

    /**
     * pin() is setPinned(true), so it records an explicit true rather than toggling the current
     * value.
     */
    public final void pin() {
        setPinned(true);
    }

    public final void setMuted(boolean z) {
        this.muted = OptionalField.of(Boolean.valueOf(z));
    }

    public final void setPreview(String str) {
        this.preview = OptionalField.of(str);
    }

    public final void setTimestamp(long j) {
        this.timestamp = OptionalField.of(Long.valueOf(j));
    }


    public final void setLastUpdated(long j) {
        this.lastUpdated = OptionalField.of(Long.valueOf(j));
    }

    public final void setPriority(int i) {
        this.priority = OptionalField.of(Integer.valueOf(i));
    }
}
