/*
 * Variant of the logged-in request whose checked send gates on the session token and the chat
 * store's login flag. When either is missing it returns a no-op task and notifies no one. The
 * parent instead sends a -2 or -3 result to the dispatcher. When both are present it sends the
 * body with "tk", "uid" and an extra "gz"=1 parameter. processBody adds a transformer step between
 * byte encoding and codec encoding, which changes the checked path and executeUnchecked alike.
 */
package com.lanvevo.core.open.platform.http.api.base;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.app.SessionState;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.datamodel.DefaultStringPair;
import com.alsara.lib.behind.client.data.holder.StringPair;
import com.alsara.lib.behind.client.provider.ServiceLocator;
import com.alsara.lib.behind.client.provider.codec.ByteEncoder;
import com.alsara.lib.behind.client.provider.codec.ByteTransformer;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.NoOpTask;
import com.alsara.lib.behind.client.util.Task;

import java.util.List;

public abstract class BaseSignedApi extends BaseLoggedInApi {
    protected BaseSignedApi(MessageListener callback) {
        super(callback);
    }

    protected BaseSignedApi() {
        super();
    }

    @Override
    public Task setListener(JsonObject body) {
        Logger.log(String.format("[HTTP REQUEST] %s %s",
                getPath(), body.toString()));

        Task task;
        // Both conditions must hold; this replaces the parent's record-base check and isTokenValid
        // with different sources.
        if (SessionState.getInstance().hasToken() && ChatHistoryStore.getInstance().isLoggedIn()) {
            body.put("tk", SessionState.getInstance().getToken());
            List<StringPair> params = buildParams(processBody(body.toString()));
            params.add(new DefaultStringPair("uid", String.valueOf(ChatHistoryStore.getInstance().getUserId())));
            // Only this subclass adds "gz", set to the string "1".
            params.add(new DefaultStringPair("gz", String.valueOf(1)));
            task = sendRequest(params.toArray(new StringPair[params.size()]));
        } else {
            // A silent no-op: unlike the parent, no response goes to the dispatcher, so listeners
            // get no callback here.
            task = NoOpTask.getInstance();
        }

        return task;
    }


    @Override
    protected String processBody(String body) {
        ByteEncoder encoder = ServiceLocator.getInstance().getByteEncoder();
        ByteTransformer transformer = ServiceLocator.getInstance().getByteTransformer();
        // The order is string to bytes, then transformer, then codec; swapping steps would change
        // the payload the server receives.
        return ServiceLocator.getInstance().getCodec().encodeToString(transformer.transform(encoder.toBytes(body)));
    }
}
