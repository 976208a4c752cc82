/*
 * Keeps per-key receipt rows for group chat entries in a table inherited from GroupChatConvoTable.
 * Each row holds an entity id, a sequence in timestamp, an at value, a read sequence in lrfmmc, a
 * recall sequence in lgoaamc and a remove flag. Records enter through saveRecords as one multi-row
 * INSERT OR REPLACE. notifyRead and notifyDelivered both write lrfmmc through updateLrfmmc, while
 * the other notify methods go to inherited helpers. markRemoved and markActive switch remove
 * between 3 and 0, which is the split queryActive and queryRemoved read back through
 * ReceiptParser.
 */
package com.lanvevo.f.d.b.tables;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.lanvevo.chat.secret.data.timed.TimedReceipt;
import com.lanvevo.data.parser.ReceiptParser;
import com.alsara.corefeatures.store.groupconvo.GroupChatConvoTable;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class CertificationRecordTable extends GroupChatConvoTable {
    public CertificationRecordTable(SqlDatabase database, String databaseName) {
        super(database, databaseName);
    }

    /**
     * Only rows with remove 0 count as active, and rows set to 3 by markRemoved appear in
     * queryRemoved instead; a row with any other remove value shows in neither. The parsed list is
     * copied into an ImmutableList.
     */
    public ImmutableList<TimedReceipt> queryActive(long key) {
        String sql = "SELECT `id`, `timestamp`, `at`, `lrfmmc`, `lgoaamc` FROM `" + tableName(key) + "` WHERE `remove`=0";
        List<Map<String, String>> rows = queryRows(key, sql);
        List<TimedReceipt> receipts = ReceiptParser.parseReceipts(rows);
        return ImmutableList.copyOf(receipts);
    }

    public List<TimedReceipt> queryRemoved(long key) {
        String sql = "SELECT `id`, `timestamp`, `at`, `lrfmmc`, `lgoaamc` FROM `" + tableName(key) + "` WHERE `remove`=" + 3;
        List<Map<String, String>> rows = queryRows(key, sql);
        return ReceiptParser.parseReceipts(rows);
    }

    public void saveRecords(long key, Collection<TimedReceipt> records) {
        // An empty collection is skipped, because buildInsertRecords would otherwise end in
        // "VALUES " with no tuples, which SQLite rejects.
        if (!records.isEmpty()) {
            String sql = buildInsertRecords(key, records);
            execute(key, sql);
        }
    }

    /**
     * Writes lrfmmc outright with no comparison, so a later call with a smaller value moves it
     * back.
     */
    public void updateLrfmmc(long key, long entityId, long lastReadTime) {
        String sql = "UPDATE `" + tableName(key) + "` SET `lrfmmc`=" + lastReadTime + " WHERE `id`=" + entityId;
        execute(key, sql);
    }

    // The group chat list's changes as MessageManager reports them (owner key, group id, sequence):
    // a new or changed entry keeps its sequence in `timestamp`, the read and delivered sequence
    // goes to `lrfmmc`, the delivery sequence of a recall to `lgoaamc`.

    public void notifyInserted(long key, long entityId, long seq) {
        upsertTimestamp(key, entityId, seq);
    }

    public void notifyUpdated(long key, long entityId, long seq) {
        setTimestamp(key, entityId, seq);
    }

    public void notifyRead(long key, long entityId, long seq) {
        updateLrfmmc(key, entityId, seq);
    }

    /**
     * Read and delivered share the lrfmmc column, so whichever of the two calls runs last sets the
     * stored value.
     */
    public void notifyDelivered(long key, long entityId, long seq) {
        updateLrfmmc(key, entityId, seq);
    }

    public void notifyRecalled(long key, long entityId, long seq) {
        setSlot(key, entityId, seq);
    }

    /**
     * 3 marks a row removed while keeping it in the table; markActive sets it back to 0.
     */
    public void markRemoved(long key, long entityId) {
        String sql = "UPDATE `" + tableName(key) + "` SET `remove`=" + 3 + " WHERE `id`=" + entityId;
        execute(key, sql);
    }

    /**
     * 将记录从 「已删除」状态改成「未删除」状态
     */
    public void markActive(long key, long entityId) {
        String sql = "UPDATE `" + tableName(key) + "` SET `remove`=" + 0 + " WHERE `id`=" + entityId;
        execute(key, sql);
    }

    @Override
    protected ImmutableList<String> getCreateStatements(long key) {
        String sql = "CREATE TABLE IF NOT EXISTS `" + tableName(key) + "`" +
                " (`id` INTEGER PRIMARY KEY," +
                " `timestamp` INTEGER" +
                "NOT NULL," +
                " `at` INTEGER NOT NULL DEFAULT 0," +
                " `remove` INTEGER NOT NULL DEFAULT 0," +
                " `lrfmmc` INTEGER NOT NULL DEFAULT 0," +
                " `lgoaamc` INTEGER NOT NULL DEFAULT 0" +
                ")";
        return ImmutableList.of(sql);
    }


    /**
     * Each tuple must follow the column list built below: id, timestamp from getKey, at from
     * getStart, lrfmmc from getReadTime, remove fixed at 0, lgoaamc from getEnd. Because remove is
     * written as 0 and the whole row is replaced, saving a removed record again makes it active.
     */
    private String buildInsertRecords(long key, Collection<TimedReceipt> records) {
        List<String> sqls = new ArrayList<>();
        for (TimedReceipt entity : records) {
            String sql = "(" +
                    entity.getEntityId() + ", " +
                    entity.getKey() + ", " +
                    entity.getStart() + ", " +
                    entity.getReadTime() + ", " +
                    "0" + ", " +
                    entity.getEnd() +
                    ")";
            sqls.add(sql);
        }
        // All tuples are joined with ", " into a single statement, e.g. two records give "VALUES
        // (1, ...), (2, ...)".
        return "INSERT OR REPLACE INTO `" + tableName(key) + "` " +
                "(" +
                "`id`, " +
                "`timestamp`, " +
                "`at`, " +
                "`lrfmmc`, " +
                "`remove`, " +
                "`lgoaamc`" +
                ") VALUES " +
                Joiner.on(", ").join(sqls);
    }
}
