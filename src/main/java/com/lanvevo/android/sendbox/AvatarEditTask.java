/*
 * Runs a group avatar edit as send-box task type 1808. execute marks the task in progress (98) and
 * takes it out of the store. It then uses the first upload result as the avatar id and returns the
 * edit request built by GroupInfoFacade. onResponse records done (100) or failed (99) with an
 * error text, saves the status and takes the task out of the store again.
 */
package com.lanvevo.android.sendbox;

import com.lanvevo.facade.GroupInfoFacade;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

import java.util.List;

public class AvatarEditTask extends PhotoSendModel {

    /**
     * Keeps its previous value, null on a new task, when execute gets an empty result list.
     */
    public String avatarId;

    @Override
    public int getTaskType() {
        return 1808;
    }

    @Override
    public Task execute(VibrateStore store, List<String> result) {
        if (store != null) {
            setStatus(98); // in progress
            store.deleteItem(this);
            if (result.size() > 0) {
                avatarId = result.get(0);
            }
            return GroupInfoFacade.getInstance().editAvatar(store, getId(), avatarId);
        }
        // With no store nothing is sent and the status is left unchanged.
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
                // Code -1 gets a fixed network message; any other code is appended to the failure
                // text, so code 5 yields that text followed by 5.
                switch (response.getResult()) {
                    case -1:
                        setError("网络未连接?");
                        break;
                    default:
                        setError("编辑头像失败" + response.getResult());
                        break;
                }
                setStatus(99); // failed
                saveStatus();
            }
            store.deleteItem(this);
        }
    }
}
