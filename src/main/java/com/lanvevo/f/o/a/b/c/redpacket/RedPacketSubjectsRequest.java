/*
 * Fetches a list of items, with no parameters, and applies them as themes. buildQuery produces the
 * Task and ItemsParser fills the ItemsHolder from createResponse. onResponseReady runs the base
 * handling first and then passes the parsed items to the ThemeManager singleton. handleEvent does
 * not hand on the response; it only calls onConnect on the handler.
 */
package com.lanvevo.f.o.a.b.c.redpacket;

import com.lanvevo.feature.online.api.business.bean.response.stats.ItemsHolder;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.core.network.service.rest.json.redpacket.ItemsParser;
import com.lanvevo.facade.ThemeManager;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("wallet/api/client/v1/redpktsubject/getall")
public final class RedPacketSubjectsRequest extends BaseLoggedInApi {

    public RedPacketSubjectsRequest(MessageListener client) {
        super(client);
    }

    @Override
    protected void createResponse() {
        response = new ItemsHolder();
    }

    @Override
    protected void parseBody(final String data) throws BankJsonException {
        ItemsParser.parse(data, (ItemsHolder) response);
    }

    @Override
    protected void onResponseReady(final BaseMessage response) {
        // The base handling runs first; themes are applied only after it returns, and not at all
        // if it throws.
        super.onResponseReady(response);
        // Casts the parameter rather than the inherited field, so a non-ItemsHolder here throws
        // ClassCastException before any theme is applied.
        final ItemsHolder holder = (ItemsHolder) response;
        ThemeManager.getInstance().applyThemes(holder.getItems());
    }

    @Override
    protected void handleEvent(ChatPacketHandler client) {
        client.onConnect();
    }

    public Task dispatchResult() {
        return buildQuery();
    }

}
