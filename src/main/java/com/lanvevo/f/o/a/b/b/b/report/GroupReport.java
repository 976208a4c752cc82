/*
 * Report entry for a group that holds an id, a ReportReason and a flagged flag in final fields set
 * by the constructor.
 */
package com.lanvevo.f.o.a.b.b.b.report;

import com.lanvevo.report.ReportType;
import com.alsara.corefeatures.model.report.ReportReason;

public final class GroupReport implements ReportEntry {
    private final long id;
    private final ReportReason reason;
    private final boolean flagged;

    public GroupReport(long id, ReportReason reason, boolean flagged) {
        this.id = id;
        this.reason = reason;
        this.flagged = flagged;
    }

    @Override
    public ReportType getType() {
        // The fixed constant lets code that holds only a ReportTyped tell group entries apart from
        // user entries.
        return ReportType.REPORT_GROUP;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public ReportReason getReason() {
        return reason;
    }

    @Override
    public boolean isFlagged() {
        return flagged;
    }
}
