/*
 * Sends a VirtualNumInfo and reads back a Bounds. dispatchResult builds the request parameters
 * through SendParamsBuilder and registers them with setListener. createResponse supplies an empty
 * Bounds, and parseBody lets BoundsParser fill it from the reply text. The Bounds is not derived
 * from the parameters, so the parsed reply alone carries the result.
 */
package com.lanvevo.f.o.a.b.c.redpacket;

import com.lanvevo.feature.online.api.business.bean.response.stats.Bounds;
import com.lanvevo.f.o.a.b.b.b.entity.VirtualNumInfo;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.core.network.service.rest.json.redpacket.BoundsParser;
import com.lanvevo.core.network.service.rest.json.redpacket.SendParamsBuilder;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("wallet/api/client/v1/redpkt/send")
public final class RedPacketSendRequest extends BaseLoggedInApi {

    private final VirtualNumInfo params;

    public RedPacketSendRequest(MessageListener client, VirtualNumInfo params) {
        super(client);
        this.params = params;
    }

    @Override
    protected void createResponse() {
        response = new Bounds();
    }

    @Override
    protected void parseBody(final String data) throws BankJsonException {
        // The cast needs createResponse to have set a Bounds, and a parser failure is thrown on as
        // BankJsonException.
        BoundsParser.parse(data, (Bounds) response);
    }

    public Task dispatchResult() {
        return setListener(SendParamsBuilder.build(params));
    }

}
