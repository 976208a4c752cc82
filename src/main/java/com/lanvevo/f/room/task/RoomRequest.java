/*
 * Sends a request aimed at a target user in a room. execute builds it from the RidTargetUserInput
 * with RidTargetUserParams, and createResponse stores a TagBinding tied to the same input. Any
 * body parsing is left to the base class, and no follow-up runs once the response is ready.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.o.a.b.b.a.holder.TagBinding;
import com.lanvevo.f.o.a.b.b.b.query.RidTargetUserInput;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.o.a.b.f.request.RidTargetUserParams;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxroom/rermbkur")
public class RoomRequest extends BaseLoggedInApi {
    private final RidTargetUserInput params;

    public RoomRequest(MessageListener listener, RidTargetUserInput ridTargetUserInput) {
        super(listener);
        this.params = ridTargetUserInput;
    }

    @Override
    protected void createResponse() {
        TagBinding response = new TagBinding(this.params);
        this.response = response;
    }

    @Override
    protected void onResponseReady(BaseMessage message) {
    }

    public Task execute() {
        return this.setListener(RidTargetUserParams.toRequest(this.params));
    }
}
