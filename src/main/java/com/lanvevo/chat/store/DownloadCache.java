/*
 * Keeps an in-memory list of ChatSummary entries that mirrors a RedPacketThemeTable, filled from
 * the table whenever the list is empty and matched by priority. Write methods update the cached
 * entry first and then the table, so the list and the table stay aligned for entries already
 * loaded.
 */
package com.lanvevo.chat.store;

import com.lanvevo.f.d.facade.ServiceLocator;
import com.alsara.corefeatures.summary.ChatSummary;
import com.alsara.corefeatures.chat.storage.message.RedPacketThemeTable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadCache {
    private List<ChatSummary> entries;
    private final int invalidIndex;

    private DownloadCache() {
        this.entries = new ArrayList<>();
        this.invalidIndex = -1;
    }

    /**
     * An empty table leaves the list empty, so every call queries the table again.
     */
    public List<ChatSummary> getEntries() {
        if (this.entries.isEmpty()) {
            replaceAll(getStore().listThemes());
        }
        return this.entries;
    }

    /**
     * Returns null when no entry has this priority; updateFiles and replace check the result
     * before use.
     */
    public ChatSummary findById(int priority) {
        if (this.entries.isEmpty()) {
            getEntries();
        }
        for (int i = 0; i < this.entries.size(); i++) {
            ChatSummary entry = this.entries.get(i);
            if (entry.getPriority() == priority) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Removes from the list only if the entry is already loaded, but always deletes from the
     * table.
     */
    public void removeById(int id) {
        int index = indexOf(id);
        if (index != -1) {
            this.entries.remove(index);
        }
        getStore().deleteTheme(id);
    }

    public void save(ChatSummary value) {
        // Loads first, because put on an unloaded list would make it non-empty and block the lazy
        // load of the stored entries.
        getEntries();
        put(value);
        getStore().insertTheme(value);
    }

    public void updateFiles(int priority, long timestamp, String label, String subtitle, String iconUrl, String thumbUrl) {
        // The table update below runs even when no cached entry matches.
        ChatSummary ti = findById(priority);
        if (ti != null) {
            ti.setLabel(label);
            ti.setSubtitle(subtitle);
            ti.setIconUrl(iconUrl);
            ti.setThumbUrl(thumbUrl);
            ti.setTimestamp(timestamp);
        }
        getStore().updateThemeFiles(priority, timestamp, label, subtitle, iconUrl, thumbUrl);
    }

    public void replace(ChatSummary ti) {
        // Unlike updateFiles, an unknown priority skips the table write as well.
        ChatSummary entry = findById(ti.getPriority());
        if (entry == null) {
            return;
        }
        // Passes the cached object to copyTo and then writes that same cached object, so the
        // stored row comes from the entry already in the list.
        ti.copyTo(entry);
        getStore().updateTheme(entry);
    }

    public boolean isDownloaded(int priority) {
        ChatSummary ti = findById(priority);
        // Counts as downloaded only if size is below timestamp and the icon file exists on disk; a
        // null icon path counts as not downloaded.
        return ti != null && ti.getSize() < ti.getTimestamp() && ti.getIconUrl() != null
                && new File(ti.getIconUrl()).exists();
    }

    private void replaceAll(List<ChatSummary> values) {
        this.entries.clear();
        for (int i = 0; i < values.size(); i++) {
            this.entries.add(values.get(i));
        }
    }

    /**
     * Replaces a matching entry at the same index so list order is kept; otherwise appends.
     * Example: priorities [3,5,7] plus a new 5 stay [3,5,7].
     */
    private void put(ChatSummary value) {
        int index = indexOf(value.getPriority());
        if (index == -1) {
            this.entries.add(value);
            return;
        }
        this.entries.remove(index);
        this.entries.add(index, value);
    }

    /**
     * Returns the first index whose priority equals id, or -1.
     */
    private int indexOf(int id) {
        for (int i = 0; i < this.entries.size(); i++) {
            if (this.entries.get(i).getPriority() == id) {
                return i;
            }
        }
        return -1;
    }

    private RedPacketThemeTable getStore() {
        return ServiceLocator.getInstance().getRedPacketThemeTable();
    }

    public static synchronized DownloadCache getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final DownloadCache instance = new DownloadCache();
    }
}
