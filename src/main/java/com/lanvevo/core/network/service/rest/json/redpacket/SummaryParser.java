package com.lanvevo.core.network.service.rest.json.redpacket;

import com.lanvevo.feature.online.api.business.bean.response.stats.RankingSummary;
import com.alsara.lib.behind.client.api.message.JsonHelper;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class SummaryParser extends JsonHelper {

    public static void parse(String data, RankingSummary summary) throws BankJsonException {
        // No keys for this reply are known in the tree: the beans' field names are used as keys.
        final JsonObject object = parseData(data);
        summary.setPageSize(getInt(object, "pageSize"));
        summary.setPageCount(getLong(object, "pageCount"));
        summary.setIndex(getInt(object, "index"));
        summary.setTotal(getInt(object, "total"));
        summary.setItems(RankingParser.parseItems(getBundleArray(object, "items")));
    }
}
