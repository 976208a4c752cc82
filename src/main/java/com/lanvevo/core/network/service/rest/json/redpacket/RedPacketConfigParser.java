package com.lanvevo.core.network.service.rest.json.redpacket;

import com.lanvevo.feature.online.api.business.bean.response.stats.CountState;
import com.alsara.lib.behind.client.api.message.JsonHelper;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class RedPacketConfigParser extends JsonHelper {

    public static void parse(String data, CountState state) throws BankJsonException {
        // No key for this reply is known in the tree: the bean's field name is used as the key.
        final JsonObject object = parseData(data);
        state.setCount(getInt(object, "count"));
    }
}
