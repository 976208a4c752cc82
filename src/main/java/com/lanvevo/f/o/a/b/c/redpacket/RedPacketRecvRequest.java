/*
 * Sends a RedPacketRequest and needs only a plain reply. createResponse makes a bare BaseMessage,
 * and dispatchResult registers the parameters built by RecvParamsBuilder with setListener and
 * returns the Task. The class adds no parsing or event handling of its own.
 */
package com.lanvevo.f.o.a.b.c.redpacket;

import com.lanvevo.feature.protocol.api.packet.body.request.entity.RedPacketRequest;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.core.network.service.rest.json.redpacket.RecvParamsBuilder;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("wallet/api/client/v1/redpkt/recv")
public final class RedPacketRecvRequest extends BaseLoggedInApi {

    /**
     * Stored by reference, so RecvParamsBuilder reads the object's state at dispatch time.
     */
    private final RedPacketRequest params;

    public RedPacketRecvRequest(MessageListener client, RedPacketRequest params) {
        super(client);
        this.params = params;
    }

    @Override
    protected void createResponse() {
        response = new BaseMessage();
    }

    public Task dispatchResult() {
        // Request body is built entirely from the RedPacketRequest passed in.
        return setListener(RecvParamsBuilder.build(params));
    }

}
