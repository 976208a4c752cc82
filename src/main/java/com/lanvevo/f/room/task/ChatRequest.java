/*
 * Requests a paged list for one room. execute turns the RoomIdData into a request through
 * ResourceIdParams and passes it to setListener, and createResponse makes a ListPager bound to the
 * same params. parseBody fills that pager from the body with RecommendListLoader. When the
 * response is ready, the pager goes to a new GroupMemberLoadHandler, and handleEvent hands the
 * same pager to an outside ChatPacketHandler.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.f.o.a.b.b.a.holder.ListPager;
import com.lanvevo.f.o.a.b.b.b.query.RoomIdData;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.o.a.b.d.parsers.RecommendListLoader;
import com.lanvevo.group.event.GroupMemberLoadHandler;
import com.lanvevo.f.o.a.b.f.request.ResourceIdParams;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxrommb/mebli")
public final class ChatRequest extends BaseLoggedInApi {
    private final RoomIdData params;

    /**
     * Returns the pager that parseBody filled, so callers receive the same object the handlers
     * see.
     */
    @Override
    protected BaseMessage getResponse() {
        return this.dispatchResult();
    }

    public ChatRequest(MessageListener listener, RoomIdData roomIdData) {
        super(listener);
        this.params = roomIdData;
    }

    public Task execute() {
        return this.setListener(ResourceIdParams.toRequest(this.params));
    }

    @Override
    protected void createResponse() {
        ListPager response = new ListPager(this.params);
        this.response = response;
    }

    /**
     * Every read of the response goes through this cast, so getResponse, parseBody,
     * onResponseReady and handleEvent all need createResponse to have stored a ListPager first;
     * any other type throws ClassCastException.
     */
    protected ListPager dispatchResult() {
        return (ListPager)this.response;
    }

    @Override
    protected void parseBody(String body) throws BankJsonException {
        RecommendListLoader.loadRecommend(body, this.dispatchResult());
    }

    @Override
    protected void onResponseReady(BaseMessage message) {
        // A fresh handler is built for each response, so no state carries over between requests.
        GroupMemberLoadHandler handler = new GroupMemberLoadHandler();
        handler.handle(this.dispatchResult());
    }

    @Override
    protected void handleEvent(ChatPacketHandler externalHandler) {
        ListPager pager = this.dispatchResult();
        externalHandler.visit(pager);
    }
}
