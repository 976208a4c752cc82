/*
 * Offers two builders that flatten a report entry or a report item into a JSON bundle; each one
 * sends the type's wire value, the id and a flagged boolean.
 */
package com.lanvevo.params.message;

import com.lanvevo.f.o.a.b.b.b.report.ReportEntry;
import com.lanvevo.f.o.a.b.b.b.report.ReportItem;
import com.alsara.lib.behind.client.bundle.BaseParams;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class MessageStateParams extends BaseParams {

    /**
     * For entries, the reason enum is reduced to its value before it is written.
     */
    public static JsonObject toMessageStateParams(final ReportEntry reportEntry) {
        return new ModelBuilder()
                .put("", reportEntry.getType().getValue())
                .put("", reportEntry.getId())
                .put("", reportEntry.getReason().getValue())
                .put("", reportEntry.isFlagged())
                .getBundle();
    }

    /**
     * Items send a name where entries send a reason; otherwise the order of the fields is the
     * same.
     */
    public static JsonObject toMessageStatusParams(final ReportItem item) {
        return new ModelBuilder()
                .put("", item.getType().getValue())
                .put("", item.getId())
                .put("", item.getName())
                .put("", item.isFlagged())
                .getBundle();
    }

}
