/*
 * Named report target with an id and a flagged flag, but no reason.
 */
package com.lanvevo.f.o.a.b.b.b.report;

public interface ReportItem extends NamedReportTarget {
    long getId();

    boolean isFlagged();
}
