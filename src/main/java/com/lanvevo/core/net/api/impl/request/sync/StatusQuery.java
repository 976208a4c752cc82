/*
 * Requests state for a list of ids through OrderItemsRequest, parses the reply into an
 * ItemListState with UserListParser, and on success passes that state to
 * ContactSyncHandler.handleBlockList. The IdItemList given to the constructor both seeds the
 * response object and builds the outgoing request.
 */
package com.lanvevo.core.net.api.impl.request.sync;

import com.lanvevo.contact.sync.ContactSyncHandler;
import com.lanvevo.wallet.session.ItemListState;
import com.lanvevo.core.open.platform.http.model.request.list.IdItemList;
import com.lanvevo.core.net.api.http.builder.sync.OrderItemsRequest;
import com.lanvevo.f.o.a.b.d.sync.UserListParser;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.request.base.UidRequest;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxuser/getstas")
public class StatusQuery extends UidRequest {

    private final IdItemList request;

    public StatusQuery(MessageListener messageListener, IdItemList request) {
        super(messageListener);
        this.request = request;
	}

	@Override
	protected void createResponse() {
		this.response = new ItemListState(this.request);
	}

    @Override
    protected void parseBody(String resultPayload) throws BankJsonException {
        // Writes into the ItemListState created by createResponse, so that must have run first or
        // the cast fails.
        UserListParser.loadUserList(resultPayload, (ItemListState) this.response);
    }

    @Override
    protected void onResponseReady(BaseMessage entity) {
        if (entity.isSuccess()) {
            // Only successful replies reach the block-list handler, and it receives this.response
            // rather than the entity argument.
            ContactSyncHandler.getInstance().handleBlockList((ItemListState) this.response);
        }
    }

    public Task buildRequest() {
        return sendWithUid(OrderItemsRequest.build(this.request));
    }
}
