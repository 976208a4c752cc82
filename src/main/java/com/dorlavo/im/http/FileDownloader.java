package com.dorlavo.im.http;

import com.dorlavo.im.chatcache.ChatCacheManager;
import com.lanvevo.android.cache.DownloadTask;

/**
 * Downloader of whole files (packages, themes). With loadAfterChat set, its downloads are loaded
 * after the chat work: they are queued on the chat cache worker and start when the work queued
 * before has run.
 */
public class FileDownloader extends ImageDownloader {

    private boolean loadAfterChat;

    public void setLoadAfterChat(boolean loadAfterChat) {
        this.loadAfterChat = loadAfterChat;
    }

    @Override
    protected void submit(DownloadTask task) {
        if (loadAfterChat) {
            ChatCacheManager.getInstance().post(() -> super.submit(task));
        } else {
            super.submit(task);
        }
    }
}
