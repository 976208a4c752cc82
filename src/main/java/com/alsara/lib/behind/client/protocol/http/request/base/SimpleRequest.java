package com.alsara.lib.behind.client.protocol.http.request.base;

import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.request.base.UidRequest;
import com.alsara.lib.behind.client.util.Task;

/**
 * A request of the signed-in user whose whole input is one bundle, sent encrypted with the
 * session's token.
 */
public abstract class SimpleRequest extends UidRequest {

    protected SimpleRequest(MessageListener listener) {
        super(listener);
    }

    protected final Task sendRequest(JsonObject content) {
        return sendEncrypted(content);
    }
}
