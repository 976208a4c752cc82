/*
 * Package-private base that stores the name behind getName; subclasses must still supply getType.
 */
package com.lanvevo.f.o.a.b.b.b.report;

abstract class NamedReport implements NamedReportTarget {
    private final String name;

    protected NamedReport(String name) {
        this.name = name;
    }


    @Override
    public String getName() {
        return name;
    }
}
