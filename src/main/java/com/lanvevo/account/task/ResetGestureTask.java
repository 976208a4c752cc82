/*
 * Sends the "yxbind/rsgesture" request with the bundle of a fresh ModelBuilder that has no values
 * added, and keeps the reply as a plain BaseMessage. No body parser or handleEvent override is
 * present.
 */
package com.lanvevo.account.task;

import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxbind/rsgesture")
public class ResetGestureTask extends BaseLoggedInApi {
    public ResetGestureTask(MessageListener messageListener) {
        super(messageListener);
    }

    public Task buildRequest() {
        return setListener(new ModelBuilder().getBundle());
    }

    @Override
    protected void createResponse() {
        this.response = new BaseMessage();
    }
}
