/*
 * Builds one ErrorReportTable from the shared database and the subclass's table name during
 * construction; ensureCreated only calls clearKnown on it.
 */
package com.alsara.lib.behind.client.holder;

import com.alsara.lib.behind.client.table.ErrorReportTable;

public abstract class ErrorReportHolder extends HolderBase {
    private final ErrorReportTable errorTable;

    public ErrorReportHolder() {
        errorTable = new ErrorReportTable(getDatabase(), getTableName());
    }

    public final ErrorReportTable getErrorTable() {
        return errorTable;
    }

    public void ensureCreated() {
        errorTable.clearKnown();
    }
}
