/*
 * Named group ReportItem: NamedReport stores the name, this class stores the id and flagged flag,
 * and getType returns REPORT_GROUP. Unlike GroupReport, it carries no ReportReason.
 */
package com.lanvevo.f.o.a.b.b.b.report;

import com.lanvevo.report.ReportType;

public final class GroupReportItem extends NamedReport implements ReportItem {
    private final long id;
    private final boolean flagged;

    public GroupReportItem(String name, long id, boolean flagged) {
        super(name);
        this.id = id;
        this.flagged = flagged;
    }


    @Override
    public ReportType getType() {
        return ReportType.REPORT_GROUP;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public boolean isFlagged() {
        return flagged;
    }
}
