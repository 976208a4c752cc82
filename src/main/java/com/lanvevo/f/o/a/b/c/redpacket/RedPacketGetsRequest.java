/*
 * Queries by a SummarySource. The same source object seeds the RankingSummary response and also,
 * through SummaryQuery.build, the parameters that dispatchResult registers with setListener.
 * parseBody lets SummaryParser fill that RankingSummary from the reply text.
 */
package com.lanvevo.f.o.a.b.c.redpacket;

import com.lanvevo.feature.online.api.business.bean.response.stats.RankingSummary;
import com.lanvevo.f.o.a.b.b.b.entity.SummarySource;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.core.network.service.rest.json.redpacket.SummaryParser;
import com.lanvevo.core.network.service.rest.json.redpacket.SummaryQuery;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("wallet/api/client/v1/redpkt/gets")
public final class RedPacketGetsRequest extends BaseLoggedInApi {

    /**
     * Final and used by both createResponse and dispatchResult, so the RankingSummary and the
     * parameters sent come from one SummarySource.
     */
    private final SummarySource query;

    public RedPacketGetsRequest(MessageListener client, SummarySource query) {
        super(client);
        this.query = query;
    }

    @Override
    protected void createResponse() {
        response = new RankingSummary(query);
    }

    @Override
    protected void parseBody(final String data) throws BankJsonException {
        SummaryParser.parse(data, (RankingSummary) response);
    }

    public Task dispatchResult() {
        return setListener(SummaryQuery.build(query));
    }

}
