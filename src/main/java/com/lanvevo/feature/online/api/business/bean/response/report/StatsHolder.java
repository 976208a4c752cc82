package com.lanvevo.feature.online.api.business.bean.response.report;

import com.lanvevo.f.o.a.b.b.b.report.ReportItem;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * Response of RedPacketRpListRequest; keeps the report item it was built for.
 */
public final class StatsHolder extends BaseMessage {
    private final ReportItem item;

    public StatsHolder(ReportItem item) {
        this.item = item;
    }

    public ReportItem getItem() {
        return item;
    }
}
