/*
 * Declares the store that owns send-box items and acts as listener for downloads, uploads and
 * server messages. The upload tasks in this package pass it to their uploaders as that listener.
 * Items are looked up either by task type and room id or by uuid. The public live fields expose
 * request tasks, cancelable transfers, items and a refresh flag to observers.
 */
package com.lanvevo.android.sendbox;

import android.view.View;

import com.lanvevo.android.cache.CancelableTask;
import com.lanvevo.android.cache.DownloadTask.DownloadTaskListener;
import com.lanvevo.android.upload.UploadContract.UploadListener;
import com.lanvevo.android.util.LiveState;
import com.lanvevo.android.util.LiveValue;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

import java.util.List;

public abstract class VibrateStore implements DownloadTaskListener, UploadListener, MessageListener {

    /**
     * Result of building a request: VibrateTask.buildRequest returns one and onRequestCreated
     * receives one. Its fields are package-private, so only code in this package can fill them.
     */
    public static class RequestInfo {
        boolean success;
        BaseMessage result;
        String message;
    }

    /**
     * Callbacks for item changes; onProgress and onUpdate carry the view and id passed in,
     * onDelete only the id.
     */
    public interface VibrateListener {
        public void onProgress(SendBoxModel data, int progress, View view, int id);

        public void onUpdate(SendBoxModel data, View view, int id);

        public void onDelete(SendBoxModel data, int id);
    }

    /**
     * Typed to hold the Task objects that VibrateTask.execute returns, as messageList is typed for
     * the CancelableTask objects from createMessage.
     */
    public LiveValue<Task> taskList = new LiveValue<Task>();

    public LiveValue<CancelableTask> messageList = new LiveValue<CancelableTask>();

    public LiveValue<SendBoxModel> vibrateList = new LiveValue<SendBoxModel>();


    public LiveState<Boolean> refreshState = new LiveState<Boolean>();

    public abstract SendBoxModel findItem(int type, long roomId);

    public abstract List<SendBoxModel> findItems(int type, long roomId);

    public abstract SendBoxModel createItem(int type, long roomId, String uuid, String payload,
                                            List<String> uploadItems, String logPath);

    public abstract void saveItem(SendBoxModel data);

    public abstract void deleteItems(int type, long roomId);

    public abstract void updateItem(SendBoxModel data, BaseMessage msg);

    /**
     * Tasks in this package call this at the start of execute and again at the end of onResponse,
     * so implementations must accept an item that has already been removed.
     */
    public abstract void deleteItem(SendBoxModel task);

    public abstract void startMessageTask(SendBoxModel msg);

    public abstract void cancelByUuid(String uuid);

    public abstract void removeByUuid(String tagString);

    public abstract SendBoxModel findByUuid(String tagString);


    public abstract void notifyListener(VibrateListener mListener, int id, int reason);


}
