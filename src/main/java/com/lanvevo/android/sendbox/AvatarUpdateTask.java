/*
 * Sends the avatar id and an avatar flag for the item as send-box task type 1801. execute marks
 * the task in progress (98), removes it from the store and takes the first upload result as the
 * avatar id. It reads the flag from the task's JSON string and returns the request built by
 * GroupInfoFacade.updateAvatarFlag. onResponse records done (100) or failed (99) with an error
 * text, saves it and removes the task from the store.
 */
package com.lanvevo.android.sendbox;

import com.google.common.base.Optional;
import com.lanvevo.facade.GroupInfoFacade;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.StringUtils;
import com.alsara.lib.behind.client.util.Task;

import java.util.List;

public class AvatarUpdateTask extends PhotoSendModel {

    /**
     * Must be non-null when execute builds the request, because Guava's Optional.of rejects null;
     * an empty result list on a task with no earlier id therefore throws.
     */
    public String avatarId;

    @Override
    public int getTaskType() {
        return 1801;
    }

    @Override
    public Task execute(VibrateStore store, List<String> result) {
        if (store == null) {
            return null;
        }
        setStatus(98); // in progress
        store.deleteItem(this);
        if (result.size() > 0) {
            avatarId = result.get(0);
        }
        boolean hasavatar = false;
        String ha = getJson();
        try {
            // The JSON string here is a bare boolean: an empty or null string gives false.
            // Boolean.valueOf gives true only for "true" in any letter case, so "TRUE" is true and
            // "1" is false.
            hasavatar = StringUtils.isEmpty(ha) ? false : Boolean.valueOf(ha);
        } catch (Exception e) {
            // ignore
        }

        return GroupInfoFacade.getInstance().updateAvatarFlag(store, getId(), Optional.of(avatarId), hasavatar);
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
                // text.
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
