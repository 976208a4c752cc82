/*
 * Fetches a list of image URL entries into a ChatEntryList, parsed by BackgroundParser. On a
 * successful reply, onResponseReady writes the entries into the user preferences held by the
 * ChatDataManager singleton. handleEvent passes the same list to a ChatPacketHandler. Both later
 * steps cast response, so they depend on createResponse having made a ChatEntryList.
 */
package com.lanvevo.f.o.a.b.c.tasks;

import com.lanvevo.chat.store.ChatDataManager;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.f.o.a.b.b.a.c.b.ImageUrls;
import com.lanvevo.client.service.api.remote.call.response.chat.ChatEntryList;
import com.lanvevo.f.o.a.b.d.conversation.BackgroundParser;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;
import java.util.List;

@ModuleTag("yxcht/getbackg")
public final class BackgroundChatTask extends BaseLoggedInApi {

    public BackgroundChatTask(MessageListener listener) {
        super(listener);
    }

    public Task buildRequest() {
        return buildQuery();
    }

    @Override
    protected void createResponse() {
        response = new ChatEntryList();
    }

    @Override
    protected void parseBody(String body) throws BankJsonException {
        BackgroundParser.applyBackgrounds(body, (ChatEntryList) response);
    }

    @Override
    protected void onResponseReady(BaseMessage baseMessage) {
        // A failed reply leaves the stored preference list untouched.
        if (response.isSuccess()) {
            List<ImageUrls> img = ((ChatEntryList) response).getEntries();

            // Replaces the preference list with the freshly parsed entries through setBlockedList.
            ChatDataManager.getInstance().getUserPreferences().setBlockedList(img);
        }
    }

    @Override
    protected void handleEvent(ChatPacketHandler packetHandler) {
        packetHandler.visit((ChatEntryList) response);
    }

}
