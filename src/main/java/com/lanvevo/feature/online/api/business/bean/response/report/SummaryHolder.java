package com.lanvevo.feature.online.api.business.bean.response.report;

import com.lanvevo.f.o.a.b.b.b.report.ReportEntry;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * Response of RedPacketRpRequest; keeps the report entry it was built for.
 */
public final class SummaryHolder extends BaseMessage {
    private final ReportEntry entry;

    public SummaryHolder(ReportEntry entry) {
        this.entry = entry;
    }

    public ReportEntry getEntry() {
        return entry;
    }
}
