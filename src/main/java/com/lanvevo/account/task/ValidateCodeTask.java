/*
 * Sends a plain BaseRequest with no data through sendEmpty and parses the reply into a TaggedLists
 * with AreaListLoader. The task holds no request, so the reply object is built with no arguments.
 */
package com.lanvevo.account.task;

import com.lanvevo.f.o.a.b.b.a.state.TaggedLists;
import com.lanvevo.f.o.a.b.d.loaders.AreaListLoader;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.request.base.BaseRequest;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxvir/code")
public final class ValidateCodeTask extends BaseRequest {

    public ValidateCodeTask(MessageListener messageListener) {
        super(messageListener);
    }

    @Override
    protected void parseBody(String body) throws BankJsonException {
        // The cast holds only while createResponse assigns a TaggedLists.
        AreaListLoader.load(body, (TaggedLists) response);
    }

    @Override
    protected void createResponse() {
        response = new TaggedLists();
    }

    public Task execute() {
        // The task carries nothing to serialize, so it calls sendEmpty where the other BaseRequest
        // tasks call sendWithData.
        return sendEmpty();
    }

    @Override
    protected boolean isResponseEncrypted() {
        return false;
    }

}
