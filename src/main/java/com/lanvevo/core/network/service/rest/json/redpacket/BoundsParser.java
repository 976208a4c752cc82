package com.lanvevo.core.network.service.rest.json.redpacket;

import com.lanvevo.feature.online.api.business.bean.response.stats.Bounds;
import com.alsara.lib.behind.client.api.message.JsonHelper;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class BoundsParser extends JsonHelper {

    public static void parse(String data, Bounds bounds) throws BankJsonException {
        // No keys for this reply are known in the tree: the bean's field names are used as keys.
        final JsonObject object = parseData(data);
        bounds.setWidth(getLong(object, "width"));
        bounds.setY(getInt(object, "y"));
        bounds.setX(getInt(object, "x"));
    }
}
