/*
 * Sends a text request as send-box task type 1824 once its first result is known. execute marks
 * the task in progress (98), removes it from the store, stores the first result as requestId and
 * returns the request from RequestDispatcher.buildTextRequest. onResponse saves the outcome and
 * removes the task from the store.
 */
package com.lanvevo.android.sendbox;

import com.lanvevo.facade.RequestDispatcher;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

import java.util.List;

public class DeferredTask extends PhotoSendModel {

    /**
     * Keeps its previous value when execute gets an empty result list.
     */
    public String requestId;

    @Override
    public int getTaskType() {
        return 1824;
    }

    @Override
    public Task execute(VibrateStore store, List<String> result) {
        if (store != null) {
            setStatus(98); // in progress
            store.deleteItem(this);
            if (result.size() > 0) {
                requestId = result.get(0);
            }
            return RequestDispatcher.getInstance().buildTextRequest(store, requestId);
        }
        return null;
    }

    @Override
    public void onResponse(VibrateStore store, BaseMessage response) {
        if (store != null) {
            if (response.getResult() == 0) {
                setStatus(100); // done
                setError(null);
                saveStatus();
            } else {
                // On failure the server's result code itself becomes the status and the error is
                // cleared, so a result of -1 leaves status -1 rather than 99.
                setStatus(response.getResult());
                setError(null);
                saveStatus();
            }
            store.deleteItem(this);
        }
    }
}
