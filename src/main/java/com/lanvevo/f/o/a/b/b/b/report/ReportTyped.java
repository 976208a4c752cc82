/*
 * Root contract of the report types: each implementation names its ReportType.
 */
package com.lanvevo.f.o.a.b.b.b.report;

import com.lanvevo.report.ReportType;

public interface ReportTyped {
    ReportType getType();
}
