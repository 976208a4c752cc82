/*
 * Report entry for a user that holds an id, a ReportReason and a flagged flag in final fields set
 * by the constructor.
 */
package com.lanvevo.f.o.a.b.b.b.report;

import com.lanvevo.report.ReportType;
import com.alsara.corefeatures.model.report.ReportReason;

public final class UserReport implements ReportEntry {
    private final long id;
    private final ReportReason reason;
    private final boolean flagged;

    public UserReport(long id, ReportReason reason, boolean flagged) {
        this.id = id;
        this.reason = reason;
        this.flagged = flagged;
    }

    @Override
    public ReportType getType() {
        // The fixed constant lets code that holds only a ReportTyped tell user entries apart from
        // group entries.
        return ReportType.REPORT_USER;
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
