package com.lanvevo.wallet.response;

import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * Reply that carries only the base result, read from the reply's json.
 */
public class EmptyStatusData extends BaseMessage {

    public void fillFrom(JsonObject data) throws Exception {
        fromJson(data);
    }
}
