/*
 * Submits a ReportEntry and reports the outcome to a ChatPacketHandler. createResponse wraps the
 * entry in a SummaryHolder, and dispatchResult registers the state parameters built by
 * MessageStateParams with setListener. handleEvent passes the SummaryHolder to the handler.
 */
package com.lanvevo.f.o.a.b.c.feedback;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.feature.online.api.business.bean.response.report.SummaryHolder;
import com.lanvevo.f.o.a.b.b.b.report.ReportEntry;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.params.message.MessageStateParams;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxar/rp")
public final class RedPacketRpRequest extends BaseLoggedInApi {

    private final ReportEntry params;

    public RedPacketRpRequest(MessageListener client, ReportEntry params) {
        super(client);
        this.params = params;
    }

    @Override
    protected void createResponse() {
        response = new SummaryHolder(params);
    }

    public Task dispatchResult() {
        return setListener(MessageStateParams.toMessageStateParams(params));
    }

    @Override
    protected void handleEvent(ChatPacketHandler client) {
        // The cast assumes response is still the SummaryHolder from createResponse, and the
        // compiler uses it to pick the SummaryHolder overload of visit.
        client.visit((SummaryHolder)response);
    }

}
