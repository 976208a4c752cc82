/*
 * Sends a request built from an EditableProfileData and, only when the reply reports success, asks
 * GroupAgent for a fresh group sync. It does not patch any local state from the reply itself. No
 * custom response holder is created here.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.sync.GroupAgent;
import com.lanvevo.f.o.a.b.b.b.query.EditableProfileData;
import com.lanvevo.f.o.a.b.f.request.ResourcePropertiesParams;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxroom/edtcn")
public final class ClearConversationAction extends BaseLoggedInApi {

    private final EditableProfileData data;

    public ClearConversationAction(MessageListener listener, EditableProfileData data) {
        super(listener);
        this.data = data;
    }
    public Task buildRequest() {
        return setListener(ResourcePropertiesParams.toRequest(this.data));
    }

    @Override
    protected void onResponseReady(BaseMessage response) {
        if (response.isSuccess()) {
            GroupAgent.getInstance().requestGroupSync();
        }
    }
}
