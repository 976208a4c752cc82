package com.lanvevo.f.o.a.b.b.b.report;

import com.lanvevo.report.ReportType;
import com.alsara.corefeatures.model.report.ReportReason;

/**
 * Group-side report entry; getType is fixed to REPORT_GROUP, so kind is set by class choice, not
 * by a constructor argument.
 */
public final class GroupReport implements ReportEntry {
    private final long id;
    private final ReportReason target;
    /**
     * Stored once at construction and never changed by this class.
     */
    private final boolean flagged;

    public GroupReport(long id, ReportReason target, boolean flagged) {
        this.id = id;
        this.target = target;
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
    public ReportReason getTarget() {
        return target;
    }

    @Override
    public boolean isFlagged() {
        return flagged;
    }
}
