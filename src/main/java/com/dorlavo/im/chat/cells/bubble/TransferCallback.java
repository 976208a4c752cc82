/*
 * Callback for an upload task: onProgress reports current against total, and onResult gives the
 * outcome with its DataMessage or Exception.
 */
package com.dorlavo.im.chat.cells.bubble;

import com.lanvevo.android.upload.UploadTask;
import com.alsara.lib.behind.client.api.message.data.response.DataMessage;

public interface TransferCallback  {
    public void onProgress(UploadTask task, int current, int total);
    public void onResult(UploadTask task, boolean success, DataMessage result, Exception error);
}
