/*
 * Base for send-box tasks: a factory that rebuilds a task object from its type code, the steps
 * each task takes, and default hooks. A task is prepared with onPrepare and may start a transfer
 * through createMessage. execute then receives the transfer's result strings and returns the
 * server request to send, and onResponse handles the reply. Hooks without a body here do nothing
 * or return null. Every task shares one thread pool unless it overrides getThreadPool.
 */
package com.lanvevo.android.sendbox;

import com.lanvevo.android.cache.CancelableTask;
import com.lanvevo.android.cache.DownloadTask;
import com.lanvevo.android.cache.ThreadPoolManager;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

import java.util.List;

public abstract class VibrateTask {

    /**
     * One pool is shared by every subclass that does not override getThreadPool.
     */
    private static final ThreadPoolManager threadPool = new ThreadPoolManager();

    /**
     * Returns null for a code with no case. Each code matches the getTaskType value of the class
     * it creates, so a saved type code rebuilds the same kind of task: 1805 yields a LogUploadTask
     * whose getTaskType is 1805.
     */
    public static SendBoxModel createTask(int taskType) {
        SendBoxModel task = null;
        switch (taskType) {
            case 1797:
                task = new PersonalPhotoTask();
                break;
            case 1799:
                task = new ChatPhotoTask();
                break;
            case 1800:
                task = new EmotionDownloadModel();
                break;
            case 1801:
                task = new AvatarUpdateTask();
                break;
            case 1805:
                task = new LogUploadTask();
                break;
            case 1808:
                task = new AvatarEditTask();
                break;
            case 1824:
                task = new DeferredTask();
                break;

        }
        return task;
    }

    public abstract void setArguments(List<String> args);

    public abstract void onPrepare(VibrateStore store);

    /**
     * Returns null unless a subclass overrides it.
     */
    public VibrateStore.RequestInfo buildRequest(VibrateStore store, BaseMessage requestMsg) {
        return null;
    }

    /**
     * ChatPhotoTask and LogUploadTask override this to use pools of their own.
     */
    public ThreadPoolManager getThreadPool() {
        return threadPool;
    }

    /**
     * Fixed texts for failed downloads and uploads; a task overrides these to change them.
     */
    public String getDownloadErrorMessage() {
        return "下载失败，请检查网络";
    }

    public String getUploadErrorMessage() {
        return "上传失败，请检查网络";
    }

    public abstract CancelableTask createMessage(VibrateStore store, String tag);

    public abstract Task execute(VibrateStore store, List<String> result);

    public abstract int getTaskType();

    public abstract String getDescription();

    public abstract void onReset();

    /**
     * Does nothing by default; AvatarEditTask, AvatarUpdateTask, DeferredTask, LogUploadTask and
     * PersonalPhotoTask override it to save the outcome and remove themselves from the store.
     */
    public void onResponse(VibrateStore store, BaseMessage result) {
    }

    public void onRequestCreated(VibrateStore store, VibrateStore.RequestInfo info) {
    }

    /**
     * Download completion hook; it is empty by default, so a task that does not override it
     * ignores download results.
     */
    public void onFinished(VibrateStore store, DownloadTask task, boolean success, byte[] data, Object tag, Exception error, boolean isFromCache) {

    }
}
