package com.dorlavo.im.service;

import com.lanvevo.facade.ReportFacade;
import com.alsara.lib.app.status.AppStatus;
import com.alsara.lib.app.status.AppStatusHolder;
import com.alsara.lib.behind.client.report.DataSyncManager;
import com.dorlavo.im.chatcache.ChatCacheManager;

public class BackgroundTaskManager {

    private boolean initialized = false;

    public static BackgroundTaskManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void registerTasks() {
        if (initialized) {
            return;
        }
        AppStatusHolder.addListener(AppStatus.BACKGROUND, () -> runBackgroundTask());
        AppStatusHolder.addListener(AppStatus.FOREGROUND, () -> runForegroundTask());
        initialized = true;
    }

    private void runBackgroundTask() {
        ChatCacheManager.getInstance().postImmediately(() -> {
            DataSyncManager.flush();
        });
    }

    private void runForegroundTask() {
        ChatCacheManager.getInstance().postImmediately(() -> {
            ReportFacade.getInstance().fetchConversationState();
        });
    }

    private static class InstanceHolder {
        private final static BackgroundTaskManager INSTANCE = new BackgroundTaskManager();
    }
}
