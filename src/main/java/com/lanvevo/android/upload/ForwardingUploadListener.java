/*
 * Wraps another UploadListener and passes each callback through when it is set. After a failed
 * upload of a cacheable task, it also dispatches a CHECK_SEND chat event for the task's message id
 * to the sync service.
 */
package com.lanvevo.android.upload;

import com.lanvevo.android.upload.UploadContract.UploadListener;
import com.alsara.corefeatures.messages.ChatEvent;
import com.alsara.corefeatures.services.Services;
import com.alsara.lib.behind.client.api.message.data.response.DataMessage;

public class ForwardingUploadListener implements UploadListener {

    public UploadListener delegate;

    public ForwardingUploadListener(UploadListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onFinished(UploadTask task, boolean success, DataMessage result, Exception error) {
        if(delegate != null) {
            delegate.onFinished(task, success, result, error);

            //上传失败
            if (!success && task.isCacheable()) {
                // Non-cacheable tasks (photocenter and log) never trigger this check, and the
                // event is sent only after the delegate has been told.
                Services.getSyncService().dispatch(new ChatEvent(ChatEvent.EventType.CHECK_SEND, Long.valueOf(task.messageId)));
            }
        }
    }

    @Override
    public void onProgress(UploadTask task, int progress, int uploadSize) {
        if(delegate != null) {
            delegate.onProgress(task, progress, uploadSize);
        }
    }
}
