/*
 * Keeps a local user's contacts in SQLite: rows holding a contact_id, name, pinyin, acronym,
 * mobile number, type and a visible flag, plus an index on contact_id. Rows arrive in bulk from
 * saveContacts as one multi-row INSERT. They are read back as LabelRow lists or KeyValuePair sets
 * through ContactParser, hidden or shown by mobile number, and removed by matching four
 * identifying fields. All SQL is built as strings, with text values passed through escapeValue.
 */
package com.lanvevo.f.d.b.tables;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.lanvevo.data.parser.ContactParser;
import com.lanvevo.core.data.model.contact.LabelRow;
import com.lanvevo.app.ContactSummary;
import com.lanvevo.app.KeyValuePair;
import com.alsara.lib.behind.client.sqlite.BaseTable;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ContactTable extends BaseTable {
    public ContactTable(final SqlDatabase database, final String name) {
        super(database, name);
    }

    @Override
    protected final String getSuffix() {
        return "contact";
    }

    /**
     * The index name carries localUserId because SQLite index names share one namespace per
     * database; for user 42 it ends in _42. Without that, IF NOT EXISTS would silently skip the
     * index for a second user's table. contact_id defaults to -1 and visible to 1.
     */
    @Override
    protected final ImmutableList<String> getCreateStatements(final long localUserId) {
        final List<String> statements = new ArrayList<>();
        final String tableSql = "CREATE TABLE IF NOT EXISTS `" + tableName(localUserId) + "` " +
                "(`id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`contact_id` INTEGER NOT NULL DEFAULT -1, " +
                "`name` TEXT NOT NULL DEFAULT '', " +
                "`name_pinyin` TEXT NOT NULL DEFAULT '', " +
                "`name_acronym` TEXT NOT NULL DEFAULT '', " +
                "`mobile_number` TEXT NOT NULL DEFAULT '', " +
                "`type` TEXT NOT NULL DEFAULT '', " +
                "`visible` INTEGER NOT NULL DEFAULT 1)";
        statements.add(tableSql);
        final String indexSql = "CREATE INDEX IF NOT EXISTS `metoocontact_contact_id_idx_" + localUserId + "` ON `" + tableName(localUserId) + "` (contact_id)";
        statements.add(indexSql);
        return ImmutableList.copyOf(statements);
    }

    /**
     * Returns the same columns as loadContacts, but only rows with visible=1; setVisibility moves
     * rows in or out of this result.
     */
    public List<LabelRow> loadVisibleContacts(final long localUserId) {
        final String sql = "SELECT `contact_id`, `name`, `name_pinyin`, `name_acronym`, `mobile_number`, `type` " +
                "FROM `" + tableName(localUserId) +
                "` WHERE `visible`=1";
        final List<Map<String, String>> rows = queryRows(localUserId, sql);
        return ContactParser.parseContacts(rows);
    }

    /**
     * Builds the IN list straight from the integers, so ids {3, 7} give IN (3,7). Results are
     * collected in a HashSet, so their order is unspecified.
     */
    public Set<KeyValuePair> loadNumbersByIds(final long localUserId, final Set<Integer> ids) {
        final Set<KeyValuePair> pairs = new HashSet<>();
        final String sql = "SELECT `type`, `mobile_number` FROM `" + tableName(localUserId) + "` WHERE `contact_id` IN " +
                "(" + Joiner.on(',').join(ids) + ")";
        final List<Map<String, String>> rows = queryRows(localUserId, sql);
        for (final Map<String, String> row : rows) {
            final String type = ContactParser.parseType(row);
            final String mobileNumber = ContactParser.parseMobileNumber(row);
            final KeyValuePair pair = new KeyValuePair(type, mobileNumber);
            pairs.add(pair);
        }
        return pairs;
    }

    public List<LabelRow> loadContacts(final long localUserId) {
        final String sql = "SELECT `contact_id`, `name`, `name_pinyin`, `name_acronym`, `mobile_number`, `type` FROM `" + tableName(localUserId) + "`";
        final List<Map<String, String>> rows = queryRows(localUserId, sql);
        return ContactParser.parseContacts(rows);
    }

    /**
     * Each contact_id string goes through Integer.parseInt. Several rows sharing the number and
     * the same id yield that id once, because the result is a Set.
     */
    public Set<Integer> findContactIds(final long localUserId, final String mobileNumber) {
        final String sql = "SELECT `contact_id` FROM `" + tableName(localUserId) + "` WHERE `mobile_number`='" + escapeValue(mobileNumber) + "'";
        final List<String> ids = queryStrings(localUserId, sql);
        final Set<Integer> contactIds = new HashSet<>();
        for (final String id : ids) {
            contactIds.add(Integer.parseInt(id));
        }
        return contactIds;
    }

    /**
     * Takes the single value queryValue returns even when several rows share the number. A missing
     * row becomes "" before decodeValue is applied.
     */
    public String findNameByMobile(final long localUserId, final String mobile) {
        final String sql = "SELECT `name` FROM `" + tableName(localUserId) + "` WHERE `mobile_number`='" + escapeValue(mobile) + "'";
        final String value = Strings.nullToEmpty(queryValue(localUserId, sql));
        return decodeValue(value);
    }

    /**
     * A row is deleted only when contact_id, name, mobile_number and type all equal the summary's
     * id, nickname, account and phone type. The text fields are compared after escapeValue, the
     * same form in which buildInsertSql stores them.
     */
    private String buildDeleteSql(final long localUserId, final ContactSummary contact) {
        final StringBuilder builder = new StringBuilder();
        builder.append("DELETE FROM `").append(tableName(localUserId)).append("` WHERE `contact_id`=").append(contact.getId());
        builder.append(" AND `name`='").append(escapeValue(contact.getNickname())).append("' AND `mobile_number`='").append(escapeValue(contact.getAccount())).append("'");
        builder.append(" AND `type`='").append(escapeValue(contact.getPhoneType())).append("'");
        return builder.toString();
    }

    private List<String> buildDeleteSqls(final long localUserId, final Collection<ContactSummary> contacts) {
        final List<String> sqlList = new ArrayList<>();
        for (final ContactSummary contact : contacts) {
            final String sql = buildDeleteSql(localUserId, contact);
            sqlList.add(sql);
        }
        return sqlList;
    }

    /**
     * Builds one DELETE per contact and sends them together through executeBatch; an empty
     * collection produces an empty list.
     */
    public void deleteContacts(final long localUserId, final Collection<ContactSummary> contacts) {
        final List<String> sqlList = buildDeleteSqls(localUserId, contacts);
        executeBatch(localUserId, sqlList);
    }

    /**
     * The early return matters: with no values the join would give IN (''), which matches every
     * row whose mobile_number is still the '' default. For mobiles a and b the clause is IN
     * ('a','b').
     */
    public void setVisibility(final long localUserId, final Collection<String> mobiles, final boolean visible) {
        if (mobiles.isEmpty()) {
            return;
        }
        final List<String> values = escapeAll(mobiles);
        final StringBuilder builder = new StringBuilder();
        builder.append("UPDATE `").append(tableName(localUserId)).append("` ");
        builder.append("SET").append(" ").append("`visible`").append("=").append(visible ? 1 : 0).append(" ");
        builder.append("WHERE").append(" ").append("`mobile_number`").append(" ").append("IN").append(" ");
        builder.append("('").append(Joiner.on("','").join(values)).append("')");
        execute(localUserId, builder.toString());
    }

    /**
     * Produces one statement with a tuple per contact, so two contacts give VALUES (5, 'A', ...,
     * 1),(6, 'B', ..., 1), and visible applies to every tuple. id is left out so SQLite assigns
     * it. Since id is the only unique key, OR REPLACE finds no conflict, and each call adds rows
     * even for contacts already stored.
     */
    private String buildInsertSql(final long localUserId, final ImmutableList<LabelRow> contacts, final boolean visible) {
        final List<String> values = new ArrayList<>();
        for (final LabelRow contact : contacts) {
            final StringBuilder valueBuilder = new StringBuilder();
            valueBuilder.append("(").append(contact.getContactId()).append(", ");
            valueBuilder.append("'").append(escapeValue(contact.getName())).append("', ");
            valueBuilder.append("'").append(escapeValue(contact.getNamePinyin())).append("', ");
            valueBuilder.append("'").append(escapeValue(contact.getNameAcronym())).append("', ");
            valueBuilder.append("'").append(escapeValue(contact.getMobileNumber())).append("', ");
            valueBuilder.append("'").append(escapeValue(contact.getType())).append("', ");
            valueBuilder.append(visible ? 1 : 0).append(")");
            values.add(valueBuilder.toString());
        }
        final String field = "`contact_id`, `name`, `name_pinyin`, `name_acronym`, `mobile_number`, `type`, `visible`";
        return "INSERT OR REPLACE INTO `" + tableName(localUserId) + "` (" + field + ") VALUES " +
                Joiner.on(',').join(values);
    }

    /**
     * Returns early on an empty list, because buildInsertSql would otherwise end with a bare
     * VALUES and no tuples.
     */
    public void saveContacts(final long localUserId, final ImmutableList<LabelRow> contacts, final boolean visible) {
        if (contacts.isEmpty()) {
            return;
        }
        final String sql = buildInsertSql(localUserId, contacts, visible);
        execute(localUserId, sql);
    }
}
