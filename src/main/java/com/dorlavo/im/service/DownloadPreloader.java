package com.dorlavo.im.service;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.lanvevo.facade.AccountFacade;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.http.DownloadManager;
import com.dorlavo.im.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Cancels downloads for the given keys and updates the stored key list on the chat cache thread.
 */
public class DownloadPreloader {

    private final static DownloadPreloader INSTANCE = new DownloadPreloader();

    private DownloadPreloader() {
    }

    public static DownloadPreloader getInstance() {
        return INSTANCE;
    }

    AccountFacade getStore() {
        return AccountFacade.getService();
    }

    public void preloadAllStored() {
        ChatCacheManager.getInstance().postAtFront(new Runnable() {
            @Override
            public void run() {
                ImmutableList<String> preloadList = getStore().getStringList();
                storeAndPrefetchAll(preloadList);
            }
        });
    }

    public void preload(String key) {
        if (Strings.isNullOrEmpty(key)) {
            return;
        }
        DownloadManager.getInstance().cancelDownload(key);
        ChatCacheManager.getInstance().postAtFront(new Runnable() {
            @Override
            public void run() {
                storeAndPrefetch(key);
            }
        });
    }

    private void storeAndPrefetch(String key) {
        getStore().removeString(key);
        boolean success = FileUtils.deleteFileWithTemp(key);
        if (success) {
            getStore().setLastKey(key);
        }
    }

    public void preloadList(List<String> list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        for (String key : list) {
            DownloadManager.getInstance().cancelDownload(key);
        }
        ChatCacheManager.getInstance().postAtFront(new Runnable() {
            @Override
            public void run() {
                storeAndPrefetchAll(list);
            }
        });
    }

    private void storeAndPrefetchAll(List<String> list) {
        getStore().removeKeyList(list);

        List<String> keysOfList = new ArrayList<>();
        for (String key : list) {
            boolean success = FileUtils.deleteFileWithTemp(key);
            if (success) {
                keysOfList.add(key);
            }
        }

        if (!keysOfList.isEmpty()) {
            getStore().setKeyList(keysOfList);
        }
    }

}
