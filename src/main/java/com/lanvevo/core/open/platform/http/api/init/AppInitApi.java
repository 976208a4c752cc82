package com.lanvevo.core.open.platform.http.api.init;

import com.lanvevo.chat.cache2.TransferServerRegistry;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.cache.DefaultCache;
import com.alsara.lib.behind.client.cache.FlagCache;
import com.alsara.lib.behind.client.cache.OtherSettingCache;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.appinit.packet.AppInitConfigPacket;
import com.alsara.lib.behind.client.data.holder.TextHolder;
import com.alsara.lib.behind.client.request.payload.ClientIdPayload;
import com.alsara.lib.behind.client.request.base.BaseRequest;
import com.alsara.lib.behind.client.response.update.UpdateParser;
import com.alsara.lib.behind.client.util.Task;

import java.util.List;

/**
 * Fetches the app init configuration and applies it to the caches; retries on failure.
 */
@ModuleTag("app/init")
public final class AppInitApi extends BaseRequest {

    /**
     * Used only to build the client id payload sent with each request.
     */
    private TextHolder parser;

    private boolean retried;

    public AppInitApi(MessageListener listener, TextHolder parser) {
        super(listener);
        this.parser = parser;
    }

    /**
     * Sends the app init request.
     *
     * @return task of request
     */
    public Task fetchInit() {
        // Also called once after a failed response, so a failure sends the request again once.
        return sendWithData(ClientIdPayload.buildClientId(parser).toString());
    }

    @Override
    protected void createResponse() {
        response = new AppInitConfigPacket();
    }

    @Override
    protected void parseBody(String body) throws BankJsonException {
        UpdateParser.parse(body, (AppInitConfigPacket) response);
    }

    /**
     * On success the four caches are filled from the same packet. On failure the request is sent
     * again once; a second failure in a row ends the retries.
     */
    @Override
    protected void onResponseReady(BaseMessage message) {
        if (message.isSuccess()) {
            retried = false;
            final AppInitConfigPacket result = (AppInitConfigPacket) message;
            List<AppInitConfigPacket.OpenModule> items = result.getOpenModules();
            FlagCache.getInstance().putAll(items);
            TransferServerRegistry.getInstance().setConfig(result.getFileCenterInfo());
            DefaultCache.getInstance().setDefault(result.getCheckVersionData());
            OtherSettingCache.getInstance().setDefault(result.getOtherSettingData());
        } else if (!retried) {
            retried = true;
            fetchInit();
        } else {
            retried = false;
        }
    }

    @Override
    protected boolean isResponseEncrypted() {
        // Returns false here, unlike the other APIs, which leave the base behaviour in place.
        return false;
    }

    @Override
    protected void beforeDispatch() {
        // The config packet goes to the app listeners before every dispatch, including the
        // dispatch after a retried request.
        getEventBroadcaster().dispatch((AppInitConfigPacket) response);
    }
}
