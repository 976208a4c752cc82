/*
 * Reads and writes per-message attributes in a SettingStore backed by a TextTable, each attribute
 * addressed by the message id plus an int key from MessageDataKeys. Getters return Guava Optionals
 * from readLong, readText, readInt or readBoolean; setters go through writeLong, writeBoolean or
 * putKeyedText, the last storing the String.valueOf text of the value. The getter and setter for
 * one attribute use the same key, so both address the same stored slot. Subclasses supply the
 * concrete store; several accessors are final and cannot be overridden.
 */
package com.alsara.corefeatures.cache.message;

import com.google.common.base.Optional;
import com.alsara.lib.behind.client.sqlite.TextTable;
import com.alsara.lib.behind.client.store.SettingStore;

public abstract class MessageDataAccessor extends SettingStore {

    public MessageDataAccessor(TextTable table) {
        super(table);
    }

    /**
     * A missing value falls back to -1, so missing, zero and negative values all come back absent;
     * for example a stored 5 returns Optional.of(5) and a stored 0 returns absent.
     */
    public Optional<Long> getPositiveLong(long messageId) {
        long value = readLong(messageId, MessageDataKeys.KEY_EPOCH_MILLIS).or(-1L);
        return isPositive(value) ? Optional.of(value) : com.google.common.base.Optional.<Long>absent();
    }

    public Optional<String> getPrimaryText(long messageId) {
        return readText(messageId, MessageDataKeys.KEY_PRIMARY_TEXT);
    }

    public Optional<Long> getSequence(long messageId) {
        return readLong(messageId, MessageDataKeys.KEY_SEQUENCE);
    }

    public Optional<Long> getAnchorId(long messageId) {
        return readLong(messageId, MessageDataKeys.KEY_ANCHOR_ID);
    }

    public Optional<Long> getParentId(long messageId) {
        return readLong(messageId, MessageDataKeys.KEY_PARENT_ID);
    }

    public Optional<Long> getGroupId(long messageId) {
        return readLong(messageId, MessageDataKeys.KEY_GROUP_ID);
    }

    public Optional<Long> getThreadId(long messageId) {
        return readLong(messageId, MessageDataKeys.KEY_THREAD_ID);
    }

    public Optional<Long> getSortKey(long messageId) {
        return readLong(messageId, MessageDataKeys.KEY_SORT_KEY);
    }

    public Optional<String> getAltText(long messageId) {
        return readText(messageId, MessageDataKeys.KEY_ALT_TEXT);
    }

    public Optional<String> getLabel(long messageId) {
        return readText(messageId, MessageDataKeys.KEY_LABEL);
    }

    public Optional<Long> getSenderId(long messageId) {
        return readLong(messageId, MessageDataKeys.KEY_SENDER_ID);
    }

    public Optional<Long> getRevision(long messageId) {
        return readLong(messageId, MessageDataKeys.KEY_REVISION);
    }

    public Optional<Long> getOrder(long messageId) {
        return readLong(messageId, MessageDataKeys.KEY_ORDER);
    }

    public Optional<Long> getExpiry(long messageId) {
        return readLong(messageId, MessageDataKeys.KEY_EXPIRY);
    }

    public Optional<Integer> getStatus(long messageId) {
        return readInt(messageId, MessageDataKeys.KEY_STATUS);
    }

    public Optional<Boolean> isHidden(long messageId) {
        return readBoolean(messageId, MessageDataKeys.KEY_HIDDEN);
    }

    public final Optional<Boolean> isPinned(long messageId) {
        return readBoolean(messageId, MessageDataKeys.KEY_PINNED);
    }

    public final Optional<Boolean> isMuted(long messageId) {
        return readBoolean(messageId, MessageDataKeys.KEY_MUTED);
    }

    public final Optional<Boolean> isArchived(long messageId) {
        return readBoolean(messageId, MessageDataKeys.KEY_ARCHIVED);
    }

    public final Optional<Boolean> isStarred(long messageId) {
        return readBoolean(messageId, MessageDataKeys.KEY_STARRED);
    }

    public final Optional<Boolean> isSecret(long messageId) {
        return readBoolean(messageId, MessageDataKeys.KEY_SECRET);
    }

    /**
     * Writes through writeLong with no positivity check, so a zero or negative value is stored
     * even though getPositiveLong then reports it as absent.
     */
    public void setPositiveLong(long messageId, long epochMillis) {
        writeLong(messageId, MessageDataKeys.KEY_EPOCH_MILLIS, epochMillis);
    }

    /**
     * Only ever stores "true"; no method in this class writes false under KEY_PINNED.
     */
    public void setPinned(long messageId) {
        putKeyedText(messageId, MessageDataKeys.KEY_PINNED, String.valueOf(true));
    }

    /**
     * Stores whichever boolean is passed, so archived can be set back to false, unlike pinned,
     * muted and secret.
     */
    public void setArchived(long messageId, boolean value) {
        putKeyedText(messageId, MessageDataKeys.KEY_ARCHIVED, String.valueOf(value));
    }

    public void setPrimaryText(long messageId, String value) {
        putKeyedText(messageId, MessageDataKeys.KEY_PRIMARY_TEXT, value);
    }

    /**
     * Stored as decimal text through putKeyedText while getSequence reads through readLong; sort
     * key, order, expiry, group and thread ids follow the same pattern.
     */
    public void setSequence(long messageId, long value) {
        putKeyedText(messageId, MessageDataKeys.KEY_SEQUENCE, String.valueOf(value));
    }

    /**
     * Non-positive ids are ignored and any earlier anchor id stays in place; for example
     * setAnchorId(id, 0) writes nothing.
     */
    public void setAnchorId(long messageId, long value) {
        if (isPositive(value)) {
            writeLong(messageId, MessageDataKeys.KEY_ANCHOR_ID, value);
        }
    }

    public final void setStarred(long messageId, boolean value) {
        putKeyedText(messageId, MessageDataKeys.KEY_STARRED, String.valueOf(value));
    }

    public final void setParentId(long messageId, long value) {
        writeLong(messageId, MessageDataKeys.KEY_PARENT_ID, value);
    }

    /**
     * Like setPinned, only ever stores "true" under its key.
     */
    public final void setSecret(long messageId) {
        putKeyedText(messageId, MessageDataKeys.KEY_SECRET, String.valueOf(true));
    }

    public final void setGroupId(long messageId, long value) {
        putKeyedText(messageId, MessageDataKeys.KEY_GROUP_ID, String.valueOf(value));
    }

    public final void setThreadId(long messageId, long value) {
        putKeyedText(messageId, MessageDataKeys.KEY_THREAD_ID, String.valueOf(value));
    }

    /**
     * Like setPinned, only ever stores "true" under its key.
     */
    public void setMuted(long messageId) {
        putKeyedText(messageId, MessageDataKeys.KEY_MUTED, String.valueOf(true));
    }

    public final void setSortKey(long messageId, long value) {
        putKeyedText(messageId, MessageDataKeys.KEY_SORT_KEY, String.valueOf(value));
    }

    public final void setAltText(long messageId, final String altText) {
        putKeyedText(messageId, MessageDataKeys.KEY_ALT_TEXT, altText);
    }

    public final void setLabel(long messageId, final String label) {
        putKeyedText(messageId, MessageDataKeys.KEY_LABEL, label);
    }

    /**
     * senderId is boxed, and String.valueOf on a null Long stores the text "null" rather than
     * throwing.
     */
    public final void setSenderId(long messageId, final Long senderId) {
        putKeyedText(messageId, MessageDataKeys.KEY_SENDER_ID, String.valueOf(senderId));
    }

    /**
     * Unlike most flags here, this goes through writeBoolean rather than putKeyedText.
     */
    public final void setHidden(long messageId, boolean orderRequested) {
        writeBoolean(messageId, MessageDataKeys.KEY_HIDDEN, orderRequested);
    }

    public final void setRevision(long messageId, long actionIndex) {
        writeLong(messageId, MessageDataKeys.KEY_REVISION, actionIndex);
    }

    public final void setOrder(long messageId, long order) {
        putKeyedText(messageId, MessageDataKeys.KEY_ORDER, String.valueOf(order));
    }

    public final void setExpiry(long messageId, long expiry) {
        putKeyedText(messageId, MessageDataKeys.KEY_EXPIRY, String.valueOf(expiry));
    }

    public final void setStatus(long messageId, int status) {
        putKeyedText(messageId, MessageDataKeys.KEY_STATUS, String.valueOf(status));
    }

    /**
     * Strictly greater than zero, so 0 counts as not positive for both getPositiveLong and
     * setAnchorId.
     */
    private boolean isPositive(long value) {
        return 0 < value;
    }

    /**
     * Int slot ids that, paired with a message id, select each stored attribute; all values are
     * distinct, and changing one points the accessor at a different slot, leaving data written
     * under the old id unread.
     */
    public interface MessageDataKeys {
        int KEY_SEQUENCE = 6;
        int KEY_ORDER = 7;
        int KEY_SORT_KEY = 8;
        int KEY_MUTED = 9;
        int KEY_ALT_TEXT = 32;
        int KEY_PINNED = 5;
        int KEY_PRIMARY_TEXT = 4;
        int KEY_HIDDEN = 19;
        int KEY_ANCHOR_ID = 17;
        int KEY_LABEL = 18;
        int KEY_PARENT_ID = 24;
        int KEY_SECRET = 11;
        int KEY_ARCHIVED = 33;
        int KEY_THREAD_ID = 12;
        int KEY_GROUP_ID = 13;
        int KEY_SENDER_ID = 14;
        int KEY_EPOCH_MILLIS = 23;
        int KEY_STARRED = 20;
        int KEY_REVISION = 21;
        int KEY_EXPIRY = 35;
        int KEY_STATUS = 36;
    }
}
