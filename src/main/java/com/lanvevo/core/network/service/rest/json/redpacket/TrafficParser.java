package com.lanvevo.core.network.service.rest.json.redpacket;

import com.lanvevo.feature.online.api.business.bean.response.stats.TrafficStats;
import com.alsara.lib.behind.client.api.message.JsonHelper;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class TrafficParser extends JsonHelper {

    public static void parse(String data, TrafficStats stats) throws BankJsonException {
        // No keys for this reply are known in the tree: the bean's field names are used as keys.
        final JsonObject object = parseData(data);
        stats.setStartTime(getLong(object, "startTime"));
        stats.setBytesReceived(getInt(object, "bytesReceived"));
        stats.setDuration(getLong(object, "duration"));
        stats.setBytesSent(getLong(object, "bytesSent"));
        stats.setEndTime(getLong(object, "endTime"));
    }
}
