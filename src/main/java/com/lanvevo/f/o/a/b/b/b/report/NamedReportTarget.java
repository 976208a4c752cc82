/*
 * Package-private contract for a report-typed target that also exposes a name.
 */
package com.lanvevo.f.o.a.b.b.b.report;

interface NamedReportTarget extends ReportTyped {
    String getName();
}
