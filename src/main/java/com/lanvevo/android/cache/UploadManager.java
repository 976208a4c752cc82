/*
 * Handles client error logs in two ways: it records them locally, and it asks the server-side
 * service to send them. The two are throttled through two times kept in AppPreferences.
 * syncUploads runs at most once an hour, and only on Wi-Fi or mobile data. storeLog writes a
 * truncated entry to RecordStore and CacheManager only if 15 seconds have passed since the last
 * stored time. A sync pushes that stored time 60 seconds into the future, which holds back local
 * logging for a while after each sync. reportRecord bypasses both limits and sends one record at
 * once.
 */
package com.lanvevo.android.cache;

import com.lanvevo.android.util.DelegateHolder;
import com.lanvevo.f.connection.NetworkStateHandler;
import com.lanvevo.facade.AccountFacade;
import com.alsara.lib.behind.client.base.RecordStore;
import com.alsara.lib.behind.client.datamodel.ClientInfo;
import com.alsara.lib.behind.client.datamodel.network.ConnectionType;
import com.alsara.lib.behind.client.api.message.NoOpListener;

/**
 * 日志数据存储工具类
 */
public class UploadManager {

    private static UploadManager instance = null;

    /**
     * Lazily creates the single instance. Being synchronized keeps two threads from each building
     * one.
     */
    public synchronized static UploadManager getInstance() {
        if (null == UploadManager.instance) {
            UploadManager.instance = new UploadManager();
        }
        return UploadManager.instance;
    }

    /**
     * 保存上传日志时间
     */
    private void saveUploadTime(long time) {
        AppPreferences.setCustomString("UPLOADMANAGER_SHAREDPREFERENCE_JAVABEHIND_UPLOADTIME", String.valueOf(time));
    }

    /**
     * 获取上次上传日志时间
     */
    private long getUploadTime() {
        String timeStr = AppPreferences.getCustomString("UPLOADMANAGER_SHAREDPREFERENCE_JAVABEHIND_UPLOADTIME");
        return CacheUtils.ExceptionUtils.parseLong(timeStr);
    }

    /**
     * 保存日志存储时间
     */
    private void saveStoreTime(long time) {
        AppPreferences.setCustomString("UPLOADMANAGER_SHAREDPREFERENCE_JAVABEHIND_STORETIME", String.valueOf(time));
    }

    /**
     * 获取上次存储日志时间
     */
    private long getStoreTime() {
        String timeStr = AppPreferences.getCustomString("UPLOADMANAGER_SHAREDPREFERENCE_JAVABEHIND_STORETIME");
        return CacheUtils.ExceptionUtils.parseLong(timeStr);
    }

    /**
     * 上传日志
     */
    public void syncUploads() {
        ConnectionType connectType = NetworkStateHandler.getState();
        // Any other connection state skips the sync without touching the saved times.
        if (connectType == ConnectionType.WIFI_CONNECTED || connectType == ConnectionType.DATA_CONNECTED) {
            long currentTime = System.currentTimeMillis();
            long lastUploadTime = getUploadTime();
            // 1000 * 60 * 60 = 3,600,000 ms, so a sync happens at most once per hour.
            if (currentTime - lastUploadTime > 1000 * 60 * 60) {
                // 更新日志发送时间，保存日志时间
                saveUploadTime(currentTime);
                // Setting the store time 60 s ahead makes storeLog's 15 s check fail until 75 s
                // after the sync. For a sync at t = 0, the first log is kept at t = 75,000 ms.
                saveStoreTime(currentTime + 60000);
                // 发送日志到服务器
                AccountFacade.getService().reportErrors(0, 5, NoOpListener.getInstance());
            }
        }
    }

    /**
     * 记录日志 到服务器
     *
     * @param stackTrace 堆栈信息
     */
    public void reportRecord(String stackTrace) {
        // Unlike writeLog, this neither truncates the trace nor checks a time limit, and the
        // result callback is null.
        ClientInfo clientInfo = new ClientInfo();
        clientInfo.setStackTrace(stackTrace);
        clientInfo.setTimestamp(System.currentTimeMillis());
        clientInfo.setNetworkType(NetworkStateHandler.getState());
        clientInfo.setAppVersion(CacheUtils.ActivityTracker.getAppVersion(ContextUtils.getSharedContext()));
        clientInfo.setDeviceId(CacheUtils.ActivityTracker.getDeviceId());
        AccountFacade.getService().reportError(clientInfo, null);
    }

    /**
     * 保存日志到数据库
     *
     * @param content
     */
    public void storeLog(final String content) {
        if (content != null) {
            final long now = System.currentTimeMillis();
            // Throttle: a log is kept only if at least 15,000 ms have passed since the saved store
            // time. A null content is ignored.
            if (now - this.getStoreTime() >= 1000 * 15) {
                // On the thread with id 1, the write is posted through DelegateHolder instead of
                // running inline. now is captured before posting, so the saved time is the time of
                // the call.
                if (Thread.currentThread().getId() == 1) {
                    DelegateHolder.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            writeLog(now, content);
                        }
                    });
                } else {
                    this.writeLog(now, content);
                }
            }
        }
    }

    private void writeLog(long now, String content) {
        int MAX = 5120;
        String splitStr;
        int len = content.length();
        // Traces over 5120 characters are cut, so an 8000-character trace keeps its first 5120
        // characters.
        if (len > MAX) {
            splitStr = content.substring(0, MAX);
        } else {
            splitStr = String.valueOf(content);
        }

        // Saving the time here, before the record is built, is what makes the next storeLog call
        // within 15 s return early.
        saveStoreTime(now);

        ClientInfo clientInfo = new ClientInfo();
        clientInfo.setStackTrace(splitStr);
        clientInfo.setTimestamp(System.currentTimeMillis());
        clientInfo.setNetworkType(NetworkStateHandler.getState());
        clientInfo.setAppVersion(CacheUtils.ActivityTracker.getAppVersion(ContextUtils.getSharedContext()));
        clientInfo.setDeviceId(CacheUtils.ActivityTracker.getDeviceId());
        RecordStore.save(clientInfo);

        // The same truncated text also goes to CacheManager with an "[exception]" prefix, in
        // addition to the RecordStore entry.
        CacheManager.getInstance().logSocketError("[exception]" + splitStr);
    }

}
