/*
 * Keeps a few settings per project as text in one TextTable, each under a fixed numeric key: 22
 * for the main text, 10 for a number, 15 for the secondary text and 30 for a channel value.
 * Numbers and flags are stored as their String.valueOf text and parsed back on read, with missing
 * text giving absent. Subclasses can use the protected readers and writers with their own keys.
 */
package com.alsara.lib.behind.client.store;

import com.google.common.base.Optional;
import com.alsara.lib.behind.client.datamodel.enums.PushChannel;
import com.alsara.lib.behind.client.sqlite.TextTable;
import com.alsara.lib.behind.client.util.StringUtils;

public abstract class SettingStore {
    private final TextTable store;

    public SettingStore(TextTable store) {
        this.store = store;
    }

    public final Optional<String> getText(long projectId) {
        return readText(projectId, 22L);
    }

    public final Optional<Long> getLong(long projectId) {
        return readLong(projectId, 10);
    }

    public final Optional<String> getSecondaryText(long projectId) {
        return readText(projectId, 15L);
    }

    /**
     * Removes exactly the two keys that setConfig writes, 15 and 30.
     */
    public final void clearKeys(long projectId) {
        deleteRow(projectId, 15L);
        deleteRow(projectId, 30L);
    }

    public final void putKeyedText(long projectId, long key, String text) {
        store.put(projectId, Long.valueOf(key), text);
    }

    public final void setText(long projectId, String text) {
        putKeyedText(projectId, 22L, text);
    }

    /**
     * Writes only when key 22 has no row, so an existing text, whatever its content, is kept.
     */
    public final void setTextIfAbsent(long projectId, String text) {
        if (!getText(projectId).isPresent()) {
            putKeyedText(projectId, 22L, text);
        }
    }

    public final void setLong(long projectId, long num) {
        putKeyedText(projectId, 10L, String.valueOf(num));
    }

    /**
     * The channel is stored as the number from getValue, so a value of 3 becomes the text "3"
     * under key 30.
     */
    public final void setConfig(long projectId, String text, PushChannel channel) {
        putKeyedText(projectId, 15L, text);
        writeLong(projectId, 30, channel.getValue());
    }

    protected final Optional<String> readText(long projectId, long key) {
        return store.get(projectId, Long.valueOf(key));
    }

    /**
     * Present text equal to "true" in exact case gives true, and any other text, such as "TRUE",
     * gives false; no row gives absent.
     */
    protected final Optional<Boolean> readBoolean(long projectId, int key) {
        Optional<Boolean> noFlag = Optional.absent();
        Optional<String> txt = readText(projectId, key);
        return txt.isPresent()
                ? Optional.of(StringUtils.equalsCaseSensitiveNullSafe(txt.get(), String.valueOf(true)))
                : noFlag;
    }

    protected final Optional<Integer> readInt(long projectId, int key) {
        Optional<Integer> noValue = Optional.absent();
        Optional<String> txt = readText(projectId, key);
        return txt.isPresent() && StringUtils.isInteger(txt.get())
                ? Optional.of(Integer.parseInt(txt.get()))
                : noValue;
    }

    /**
     * Text that StringUtils.isInteger rejects gives absent instead of reaching Long.parseLong;
     * setLong(5, 42) writes the text "42" under key 10, which getLong(5) reads back through this
     * check.
     */
    protected final Optional<Long> readLong(long projectId, int key) {
        Optional<Long> noValue = Optional.absent();
        Optional<String> txt = readText(projectId, key);
        return txt.isPresent() && StringUtils.isInteger(txt.get())
                ? Optional.of(Long.parseLong(txt.get()))
                : noValue;
    }

    protected final void deleteRow(long projectId, long key) {
        store.remove(projectId, Long.valueOf(key));
    }

    protected final void writeLong(long projectId, int key, long num) {
        putKeyedText(projectId, key, String.valueOf(num));
    }

    protected final void writeBoolean(long projectId, int key, boolean flag) {
        putKeyedText(projectId, key, String.valueOf(flag));
    }
}
