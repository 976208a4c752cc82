/*
 * Asks the "yxfs/getfs" module for file-server configuration with an empty payload, parses the
 * body into a FileServerResponseData through ServerListParser, and on success stores its
 * file-center info in the shared TransferServerRegistry singleton. parseBody and onResponseReady
 * both cast to FileServerResponseData, matching the object createResponse builds.
 */
package com.lanvevo.f.o.a.b.c.fundsource;

import com.lanvevo.chat.cache2.TransferServerRegistry;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.fileserver.packet.FileServerResponseData;
import com.alsara.lib.behind.client.response.server.ServerListParser;
import com.alsara.lib.behind.client.request.payload.common.EmptyPayload;
import com.alsara.lib.behind.client.protocol.http.request.base.SimpleRequest;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxfs/getfs")
public final class FundSourceRequest extends SimpleRequest {


    public FundSourceRequest(MessageListener listener) {
        super(listener);
    }

    /**
     * Takes no parameters; the returned Task comes straight from sendRequest.
     */
    public Task buildQuery() {
        return sendRequest(EmptyPayload.buildEmpty());
    }


    @Override
    protected void createResponse() {
        this.response = new FileServerResponseData();
    }

    @Override
    protected void parseBody(String data) throws BankJsonException {
        // Fills the object made by createResponse in place rather than returning a new one.
        ServerListParser.parse(data, (FileServerResponseData) this.response);
    }

    /**
     * A failed response leaves the registry's existing configuration unchanged.
     */
    @Override
    protected void onResponseReady(BaseMessage response) {
        // Keep the returned server configuration for later transfers
        if (response.isSuccess()) {
            FileServerResponseData resp = (FileServerResponseData) response;
            TransferServerRegistry.getInstance().setConfig(resp.getFileCenterInfo());
        }
    }
}
