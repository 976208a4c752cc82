/*
 * Uploads a chat photo as send-box task type 1799. createMessage returns a PhotoCenterUploadTask
 * for the given path, set to the chatphoto type, with the store as its listener and this task as
 * its tag. execute builds no follow-up request. Uploads use this class's own thread pool rather
 * than the one shared through VibrateTask.
 */
package com.lanvevo.android.sendbox;

import com.lanvevo.android.cache.CancelableTask;
import com.lanvevo.android.cache.ThreadPoolManager;
import com.lanvevo.android.upload.PhotoCenterUploadTask;
import com.lanvevo.android.upload.UploadContract.UploadType;
import com.alsara.lib.behind.client.util.Task;

import java.util.List;

public class ChatPhotoTask extends PhotoSendModel {

    /**
     * A pool of its own, kept apart from the shared pool in VibrateTask. It is created on the
     * first getThreadPool call.
     */
    private static ThreadPoolManager threadPool;

    @Override
    public int getTaskType() {
        return 1799;
    }

    @Override
    public void onPrepare(VibrateStore store) {
        if (store != null && getUuid() != null) {
            SendBoxModel item = store.findByUuid(getUuid());
            if (item != null) {
                if (item.getStatus() != 97 && item.getStatus() != 101) {
                }
            }
        }
    }

    @Override
    public CancelableTask createMessage(VibrateStore store, String tag) {
        // Without a store no upload is created and the caller gets null.
        if (store == null) {
            return null;
        }
        PhotoCenterUploadTask task = new PhotoCenterUploadTask();
        task.setPath(tag);
        task.setType(UploadType.chatphoto);
        task.setListener(store);
        task.setTag(this);
        return task;
    }

    @Override
    public Task execute(VibrateStore store, List<String> result) {
        // Returns null, so this class sends nothing to the server after the upload.
        return null;
    }

    @Override
    public ThreadPoolManager getThreadPool() {
        if (threadPool == null) {
            threadPool = new ThreadPoolManager();
        }
        return threadPool;
    }

}
