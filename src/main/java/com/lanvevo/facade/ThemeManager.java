package com.lanvevo.facade;

import com.lanvevo.f.o.a.b.c.redpacket.RedPacketConfigRequest;
import com.lanvevo.f.sync.RedPacketThemeStore;
import com.alsara.corefeatures.summary.ChatSummary;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

import java.util.List;

/**
 * Singleton facade for red packet themes; the themes themselves are kept by RedPacketThemeStore.
 */
public final class ThemeManager {

    /**
     * Set once themes from the server are applied, cleared by the screen that showed them.
     */
    private volatile boolean themeApplied;

    private ThemeManager() {
    }

    public static ThemeManager getInstance() {
        return Holder.INSTANCE;
    }

    public List<ChatSummary> getThemes() {
        return getStore().getThemes();
    }

    /**
     * Null when no theme has this id.
     */
    public ChatSummary getThemeById(int themeId) {
        return getStore().getTheme(themeId);
    }

    /**
     * Fetches every theme; the request applies them when the response is ready.
     */
    public Task queryTheme(MessageListener listener) {
        return getStore().createTask(listener);
    }

    /**
     * Fetches the red packet configuration.
     */
    public Task requestTheme(MessageListener listener) {
        return new RedPacketConfigRequest(listener).dispatchResult();
    }

    public void applyThemes(List<ChatSummary> themes) {
        getStore().addThemes(themes);
        themeApplied = true;
    }

    public void saveTheme(int themeId, long time, String topPath, String bottomPath, String thumbPath, String animatorPath) {
        getStore().updateThemeFiles(themeId, time, topPath, bottomPath, thumbPath, animatorPath);
    }

    public boolean hasTheme(int themeId) {
        return getStore().containsTheme(themeId);
    }

    public boolean isThemeApplied() {
        return themeApplied;
    }

    public void setThemeApplied(boolean applied) {
        themeApplied = applied;
    }

    private RedPacketThemeStore getStore() {
        return RedPacketThemeStore.getInstance();
    }

    private static class Holder {
        private static final ThemeManager INSTANCE = new ThemeManager();
    }
}
