/*
 * Keeps red packet theme entries (ChatSummary) in the shared DownloadCache and builds the task
 * that requests the theme list. One instance is created lazily through the holder class. The
 * methods that take an entry skip null before reaching the cache.
 */
package com.lanvevo.f.sync;

import com.lanvevo.chat.store.DownloadCache;
import com.lanvevo.f.o.a.b.c.redpacket.RedPacketSubjectsRequest;
import com.alsara.corefeatures.summary.ChatSummary;
import com.alsara.lib.behind.client.base.ClockBase;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

import java.util.List;

/**
 * Theme entries live in the download cache; calls here go straight through to it.
 */
public final class RedPacketThemeStore extends ClockBase {

    private RedPacketThemeStore() {
    }

    private static class InstanceHolder {
        private static final RedPacketThemeStore INSTANCE = new RedPacketThemeStore();
    }

    public static RedPacketThemeStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public Task createTask(final MessageListener processor) {
        return new RedPacketSubjectsRequest(processor).dispatchResult();
    }

    public boolean containsTheme(final int cid) {
        return getStore().isDownloaded(cid);
    }

    public List<ChatSummary> getThemes() {
        return getStore().getEntries();
    }

    /**
     * A null or empty list does nothing. Otherwise each entry goes through saveTheme, so a null
     * item inside the list is skipped rather than stopping the loop.
     */
    public void addThemes(final List<ChatSummary> entries) {

        if (entries == null || entries.isEmpty()) {
            return;
        }

        for (int i = 0; i < entries.size(); i++) {
            this.saveTheme(entries.get(i));
        }
    }

    public void updateThemeFiles(final int cid, final long expire, final String extra, final String additional, final String token, final String reference) {
        getStore().updateFiles(cid, expire, extra, additional, token, reference);
    }

    public void saveTheme(final ChatSummary entry) {
        if (entry == null) {
            return;
        }
        getStore().save(entry);
    }

    /**
     * Passes the entry to the cache's replace rather than to a delete; removeContactById is the
     * method that removes.
     */
    public void removeContact(final ChatSummary entry) {
        if (entry == null) {
            return;
        }
        getStore().replace(entry);
    }

    public void removeContactById(final ChatSummary entry) {
        if (entry == null) {
            return;
        }
        // The entry's getPriority value is what serves as the id to remove.
        getStore().removeById(entry.getPriority());
    }

    public ChatSummary getTheme(final int cid) {
        return getStore().findById(cid);
    }

    /**
     * Looked up on each call, so every method shares DownloadCache's single instance.
     */
    protected DownloadCache getStore() {
        return DownloadCache.getInstance();
    }
}
