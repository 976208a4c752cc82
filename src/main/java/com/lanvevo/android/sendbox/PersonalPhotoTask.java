/*
 * Finishes a personal photo edit as send-box task type 1797. execute only marks the task in
 * progress (98) and removes it from the store. onResponse shows a toast with the outcome and
 * records done (100) or failed (99), using the shown text as the error. It then saves the status
 * and removes the task from the store.
 */
package com.lanvevo.android.sendbox;

import android.content.Context;

import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.CacheUtils.ActivityTracker;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

import java.util.List;

public class PersonalPhotoTask extends PhotoSendModel {

    @Override
    public int getTaskType() {
        return 1797;
    }

    @Override
    public Task execute(VibrateStore store, List<String> result) {
        if (store != null) {
            setStatus(98); // in progress
            store.deleteItem(this);
        }
        // Returns null in every case, so execute never starts a request for this task type.
        return null;
    }

    @Override
    public void onResponse(VibrateStore store, BaseMessage response) {
        // Without a store the response is ignored: no toast and no status change.
        if (store != null) {
            if (response.getResult() == 0) {
                ActivityTracker.showToast(ContextUtils.getSharedContext(), "编辑个人照片成功");
                setStatus(100); // done
                setError(null);
                saveStatus();
            } else {
                Context context = ContextUtils.getSharedContext();
                // Code -1 gets a fixed network text, and any other code is appended to the failure
                // text. The same text is stored as the error and shown as a toast.
                switch (response.getResult()) {
                    case -1:
                        String sMesage = "网络未连接?";
                        setError(sMesage);
                        ActivityTracker.showToast(context, sMesage);
                        break;
                    default:
                        String sMsg = "编辑个人照片失败" + response.getResult();
                        setError(sMsg);
                        ActivityTracker.showToast(context, sMsg);
                        break;
                }
                setStatus(99); // failed
                saveStatus();
            }
            store.deleteItem(this);
        }
    }
}
