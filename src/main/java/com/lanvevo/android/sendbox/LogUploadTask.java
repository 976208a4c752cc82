/*
 * Uploads log files in chunks and then reports them to the server, as send-box task type 1805.
 * createMessage returns a ChunkUploader for a path only when a store is given and the device is
 * connected. execute resolves the returned URLs and sends them through ReportFacade, together with
 * the log date and hash read from the task's JSON string. That JSON is the metadata written by
 * buildLogInfo; getLogInfo parses it once and caches the map until setJson replaces the string.
 * onResponse records done (100) or failed (99) and removes the task from the store.
 */
package com.lanvevo.android.sendbox;

import com.lanvevo.android.cache.CancelableTask;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.ThreadPoolManager;
import com.lanvevo.android.cache.CacheUtils.ActivityTracker;
import com.lanvevo.android.cache.CacheUtils.ExceptionUtils;
import com.lanvevo.android.cache.CacheUtils.JsonUtil;
import com.lanvevo.android.upload.ChunkUploader;
import com.lanvevo.android.upload.UploadContract.UploadType;
import com.lanvevo.facade.ReportFacade;
import com.alsara.lib.behind.client.datamodel.enums.LogType;
import com.alsara.lib.behind.client.datamodel.enums.UploadStatus;
import com.alsara.lib.behind.client.data.holder.MultiValueItem;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogUploadTask extends PhotoSendModel {

    /**
     * A pool of its own, created on the first getThreadPool call and then reused by every log
     * upload.
     */
    private static ThreadPoolManager threadPool;

    /**
     * Parsed form of the JSON string. It is null before the first getLogInfo call, after a failed
     * parse and after setJson.
     */
    private Map<String, String> logInfoMap;

    @Override
    public int getTaskType() {
        return 1805;
    }

    @Override
    public void onPrepare(VibrateStore store) {
    }

    @Override
    public CancelableTask createMessage(VibrateStore store, String tag) {
        // A missing store and a missing network are handled alike: the error text is set and null
        // is returned, so no upload starts.
        if (store == null || ActivityTracker.isConnected(ContextUtils.getSharedContext()) == false) {
            setError("not connect");
            return null;
        }
        ChunkUploader task = new ChunkUploader();
        task.setPath(tag);
        task.setType(UploadType.log);
        task.setListener(store);
        task.setTag(this);
        return task;
    }

    @Override
    public Task execute(VibrateStore store, List<String> result) {
        if (store == null) {
            return null;
        }
        setStatus(98); // in progress
        store.deleteItem(this);
        List<String> places = new ArrayList<>();
        // Each result URL is resolved in turn, so places keeps the same order and size as result.
        for (String url : result) {
            places.add(NetUtils.resolveUrl(url));
        }
        MultiValueItem value;
        Task task;
        // The status depends on whether any upload paths were queued, not on how many URLs came
        // back: with no queued paths the report says LOG_NOT_EXIST even when result is non-empty.
        if (photoPathsForUpload.size() > 0) {
            value = new MultiValueItem(places, getLogDate(), getLogHash(), UploadStatus.UPLOAD_FINISHED);
        } else {
            value = new MultiValueItem(places, getLogDate(), getLogHash(), UploadStatus.LOG_NOT_EXIST);
        }
        task = ReportFacade.getInstance().sendConversationMessage(value, store);
        return task;
    }

    @Override
    public void onResponse(VibrateStore store, BaseMessage response) {
        if (store != null) {
            if (response.getResult() == 0) {
                setStatus(100); // done
                setError(null);
                saveStatus();
            } else {
                setStatus(99); // failed
                // The error keeps the raw code, so a result of -1 is saved as "result code:-1".
                setError("result code:" + response.getResult());
                saveStatus();
            }
            store.deleteItem(this);
        }
    }

    @Override
    public ThreadPoolManager getThreadPool() {
        if (threadPool == null) {
            threadPool = new ThreadPoolManager();
        }
        return threadPool;
    }

    /**
     * Never returns null. When parsing fails the cache stays null, so each later call parses again
     * and returns a new empty map; entries put into that map are not kept.
     */
    private Map<String, String> getLogInfo() {
        if (logInfoMap == null) {
            try {
                logInfoMap = JsonUtil.parse(getJson());
            } catch (Exception e) {
                // ignore
            }
        }
        if (logInfoMap != null) {
            return logInfoMap;
        }
        return new HashMap<>();
    }

    public long getLogDate() {
        // Passes the current time to parseLongOr as the fallback value for the "date" entry.
        return ExceptionUtils.parseLongOr(getLogInfo().get("date"), System.currentTimeMillis());
    }

    public String getLogHash() {
        return getLogInfo().get("hash");
    }

    public String getUploadStatusInfo() {
        return getLogInfo().get("uploadstatus_info");
    }

    @Override
    public void setJson(String logPath) {
        // The parameter holds the log metadata string. Clearing the cache makes the next getter
        // parse the new value instead of returning the old map.
        this.json = logPath;
        this.logInfoMap = null;
    }

    /**
     * Writes every value as a string, including the date as decimal text and the finished flag as
     * "true" or "false". A null uploadStatus is written as UNKNOWN's code. logType must be
     * non-null, since its value is read directly. Of these keys, only date, hash and
     * uploadstatus_info are read back in this class.
     */
    public static String buildLogInfo(long date, String remark, String hash, UploadStatus uploadStatus, String uploadStatusInfo, String uploadStatusid,
                                      boolean isFinished, LogType logType) {
        return JsonUtil.build(
                new JsonUtil.JsonEntry("date", String.valueOf(date)),
                new JsonUtil.JsonEntry("remark", remark),
                new JsonUtil.JsonEntry("hash", hash),
                new JsonUtil.JsonEntry("uploadstatus_code", String.valueOf(uploadStatus != null ? uploadStatus.getValue() : UploadStatus.UNKNOWN.getValue())),
                new JsonUtil.JsonEntry("uploadstatus_info", uploadStatusInfo),
                new JsonUtil.JsonEntry("uploadstatus_uuid", uploadStatusid),
                new JsonUtil.JsonEntry("logtype", String.valueOf(logType.getValue())),
                new JsonUtil.JsonEntry("uploadstatus_isfinished", String.valueOf(isFinished)));
    }
}
