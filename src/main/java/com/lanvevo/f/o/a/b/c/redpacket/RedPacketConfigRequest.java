/*
 * Fetches a configuration and sends no request parameters. createResponse supplies an empty
 * CountState and parseBody lets RedPacketConfigParser fill it from the reply text. dispatchResult
 * returns the Task from the inherited buildQuery instead of calling setListener with a body.
 */
package com.lanvevo.f.o.a.b.c.redpacket;

import com.lanvevo.feature.online.api.business.bean.response.stats.CountState;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.core.network.service.rest.json.redpacket.RedPacketConfigParser;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("wallet/api/client/v1/redpktcfg/get")
public final class RedPacketConfigRequest extends BaseLoggedInApi {

    public RedPacketConfigRequest(MessageListener client) {
        super(client);
    }

    @Override
    protected void createResponse() {
        response = new CountState();
    }

    @Override
    protected void parseBody(final String data) throws BankJsonException {
        // A BankJsonException from the parser passes unchanged to whoever called parseBody.
        RedPacketConfigParser.parse(data, (CountState) response);
    }

    public Task dispatchResult() {
        return buildQuery();
    }

}
