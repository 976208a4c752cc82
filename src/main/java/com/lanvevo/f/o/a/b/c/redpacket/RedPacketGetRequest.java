/*
 * Queries by a RankingSource. The same query object seeds the RankingState response and also,
 * through RankingSourceQuery.build, the request parameters that dispatchResult registers with
 * setListener. parseBody lets RankingParser fill that RankingState from the reply text, so the
 * parsed result is kept together with the query that produced it.
 */
package com.lanvevo.f.o.a.b.c.redpacket;

import com.lanvevo.feature.online.api.business.bean.response.stats.RankingState;
import com.lanvevo.f.o.a.b.b.b.entity.RankingSource;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.core.network.service.rest.json.redpacket.RankingParser;
import com.lanvevo.core.network.service.rest.json.redpacket.RankingSourceQuery;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("wallet/api/client/v1/redpkt/get")
public final class RedPacketGetRequest extends BaseLoggedInApi {

    private final RankingSource query;

    public RedPacketGetRequest(MessageListener client, RankingSource query) {
        super(client);
        this.query = query;
    }

    @Override
    protected void createResponse() {
        response = new RankingState(query);
    }

    @Override
    protected void parseBody(final String data) throws BankJsonException {
        // The cast needs createResponse to have set a RankingState, and a parser failure surfaces
        // as BankJsonException.
        RankingParser.parse(data, (RankingState) response);
    }

    public Task dispatchResult() {
        return setListener(RankingSourceQuery.build(query));
    }

}
