/*
 * Holds three settings-related tables built on the holder's database and table name, each exposed
 * through a final getter. ensureCreated runs the parent's creation step and then calls clearKnown
 * on every table, so each table's known state is reset whenever creation is ensured.
 */
package com.alsara.corefeatures.cache.table;

import com.alsara.corefeatures.chat.storage.message.MessageTable;
import com.alsara.lib.behind.client.holder.ErrorReportHolder;
import com.alsara.lib.behind.client.sqlite.TextValueTable;
import com.alsara.lib.behind.client.sqlite.TextTable;

public abstract class AppSettingTables extends ErrorReportHolder {

    private final MessageTable unrecognizedMessageTable;
    private final TextTable botSettingsTable;
    private final TextValueTable pendingDeleteFileUrlTable;

    public AppSettingTables() {

        this.unrecognizedMessageTable = new MessageTable(getDatabase(), getTableName(), "unrecognized_message");

        this.botSettingsTable = new TextTable(getDatabase(), getTableName(), "bot_settings");

        this.pendingDeleteFileUrlTable = new TextValueTable(getDatabase(), getTableName(), "pending_delete_file_url_list");
    }

    public final TextTable getBotSettingsTable() {
        return this.botSettingsTable;
    }

    public final TextValueTable getPendingDeleteFileUrlTable() {
        return this.pendingDeleteFileUrlTable;
    }

    public final MessageTable getUnrecognizedMessageTable() {
        return this.unrecognizedMessageTable;
    }

    @Override
    public void ensureCreated() {
        // The parent's step runs first, so its setup is finished before the tables are cleared.
        super.ensureCreated();
        this.unrecognizedMessageTable.clearKnown();
        this.botSettingsTable.clearKnown();
        this.pendingDeleteFileUrlTable.clearKnown();
    }
}
