/*
 * Typed report entry with an id, a ReportReason and a flagged flag.
 */
package com.lanvevo.f.o.a.b.b.b.report;

import com.alsara.corefeatures.model.report.ReportReason;

public interface ReportEntry extends ReportTyped {
    long getId();

    ReportReason getReason();

    boolean isFlagged();
}
