/*
 * Sends a LabelHolder, converted by TypeParams, on a logged-in call. ContactInfoLoader parses the
 * reply body into a ProfileInfo, and on success the email or phone is saved in ChatHistoryStore.
 * createResponse, parseBody and onResponseReady all work on that one ProfileInfo, so its type must
 * stay the same across all three.
 */
package com.lanvevo.account.task;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.o.a.b.b.b.entity.LabelHolder;
import com.lanvevo.f.o.a.b.b.a.state.ProfileInfo;
import com.lanvevo.f.o.a.b.f.settings.TypeParams;
import com.lanvevo.f.o.a.b.d.loaders.ContactInfoLoader;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxbind/checkbind")
public final class CheckBindTask extends BaseLoggedInApi {
    /**
     * Its label decides which field of the reply onResponseReady writes to the store.
     */
    private final LabelHolder request;

    public CheckBindTask(MessageListener messageListener, LabelHolder request) {
        super(messageListener);
        this.request = request;
    }

    @Override
    protected void createResponse() {
        response = new ProfileInfo(request);
    }

    @Override
    protected void parseBody(String body) throws BankJsonException {
        ContactInfoLoader.load(body, (ProfileInfo)response);
    }

    @Override
    protected void onResponseReady(BaseMessage message) {
        // A failed reply writes nothing to ChatHistoryStore.
        if (message.isSuccess()) {
            ProfileInfo checkBindDesc = (ProfileInfo) message;
            // The constant is compared first, so a null label fails the check instead of throwing.
            // Label "email" saves only the email, "mobile" saves only the phone, and any other
            // label saves neither.
            if ("email".equals(request.getLabel())) {
                ChatHistoryStore.getInstance().saveEmail(checkBindDesc.getEmail());
            } else if ("mobile".equals(request.getLabel())) {
                ChatHistoryStore.getInstance().savePhone(checkBindDesc.getPhone());
            }
        }

    }

    /**
     * The empty body means nothing is passed to the packet handler for this task.
     */
    @Override
    protected void handleEvent(ChatPacketHandler handler) {
    }


    public Task execute() {
        return setListener(TypeParams.toRequest(request));
    }
}
