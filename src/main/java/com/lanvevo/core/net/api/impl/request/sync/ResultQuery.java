/*
 * Sends a uid-bearing request for the IdName held by this query, fills an OrderSessionState from
 * the reply with SyncDeltaParser, and hands the result to ChatSessionUpdater. createResponse seeds
 * the inherited response with the same IdName that buildRequest sends, so the parsed state and the
 * outgoing request refer to one value.
 */
package com.lanvevo.core.net.api.impl.request.sync;

import com.lanvevo.wallet.session.OrderSessionState;
import com.lanvevo.core.open.platform.http.model.request.list.IdName;
import com.lanvevo.core.net.api.http.builder.sync.ChecksumRequest;
import com.lanvevo.f.o.a.b.d.sync.SyncDeltaParser;
import com.lanvevo.core.protocol.api.client.handler.ChatSessionUpdater;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.request.base.UidRequest;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "rm/rs")
public class ResultQuery extends UidRequest {

    private final IdName request;

    public ResultQuery(MessageListener messageListener, IdName request) {
        super(messageListener);
        this.request = request;
	}

	@Override
	protected void createResponse() {
		this.response = new OrderSessionState(this.request);
	}

    @Override
    protected void parseBody(String resultPayload) throws BankJsonException {
        // The cast relies on createResponse having already stored an OrderSessionState in
        // response.
        SyncDeltaParser.loadSyncDelta(resultPayload, (OrderSessionState) this.response);
    }

    @Override
    protected void onResponseReady(BaseMessage entity) {
        // The updater is called without checking isSuccess, and the entity must be an
        // OrderSessionState or the cast throws.
        new ChatSessionUpdater().update((OrderSessionState) entity);
    }

    public Task buildRequest() {
        return sendWithUid(ChecksumRequest.build(this.request));
    }
}
