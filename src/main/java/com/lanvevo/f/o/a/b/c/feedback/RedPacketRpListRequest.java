/*
 * Submits a ReportItem and reports the outcome to a ChatPacketHandler. createResponse wraps the
 * item in a StatsHolder, and dispatchResult turns it into status parameters that it registers with
 * setListener. handleEvent passes the StatsHolder to the handler's visit overload.
 */
package com.lanvevo.f.o.a.b.c.feedback;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.feature.online.api.business.bean.response.report.StatsHolder;
import com.lanvevo.f.o.a.b.b.b.report.ReportItem;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.params.message.MessageStateParams;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxar/rp")
public final class RedPacketRpListRequest extends BaseLoggedInApi {

    private final ReportItem params;

    public RedPacketRpListRequest(MessageListener client, ReportItem params) {
        super(client);
        this.params = params;
    }

    @Override
    protected void createResponse() {
        response = new StatsHolder(params);
    }

    /**
     * Calls toMessageStatusParams, while RedPacketRpRequest calls toMessageStateParams for its
     * ReportEntry, although both classes carry the same module tag.
     */
    public Task dispatchResult() {
        return setListener(MessageStateParams.toMessageStatusParams(params));
    }

    @Override
    protected void handleEvent(ChatPacketHandler client) {
        client.visit((StatsHolder) response);
    }

}
