/*
 * Creates two certification tables with the same tp, icon, name, description and timestamp
 * columns: metoo_user_certification, keyed by uid, and metoo_group_certification, keyed by rid. It
 * then records registry version 44. Each builder method returns a one-statement list. migrate
 * joins the user table, the group table and the version statement in that order and hands them to
 * executeAll.
 */
package com.lanvevo.db.migration;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

class CertificationTableMigration extends DatabaseMigration {

    CertificationTableMigration(final SqlDatabase db) {
        super(db);
    }

    @Override
    public void migrate() {
        ImmutableList<String> statements = new ImmutableList.Builder<String>()
                .addAll(buildUserCertificationStatements())
                .addAll(buildGroupCertificationStatements())
                .add(setRegistryVersionSql(44))
                .build();

        executeAll(statements);
    }

    private Iterable<String> buildUserCertificationStatements() {
        final ImmutableList.Builder<String> builder = new ImmutableList.Builder<>();

        // With IF NOT EXISTS the statement does nothing if the table is already present, so
        // running it again does not fail. timestamp has no default, so every later insert must
        // supply it. The extra leading space in some column formats only adds whitespace to the
        // SQL.
        final String sql = new StringBuilder()
                .append("CREATE TABLE IF NOT EXISTS ").append(String.format("`%s`", "metoo_user_certification"))
                .append(" (")
                .append(String.format("`%s`", "uid")).append(" INTEGER PRIMARY KEY,")
                .append(String.format("`%s`", "tp")).append(" INTEGER NOT NULL DEFAULT -1,")
                .append(String.format("`%s`", "icon")).append(" TEXT NOT NULL DEFAULT '',")
                .append(String.format(" `%s`", "name")).append(" TEXT NOT NULL DEFAULT '',")
                .append(String.format(" `%s`", "description")).append(" TEXT NOT NULL DEFAULT '',")
                .append(String.format(" `%s`", "timestamp")).append(" INTEGER NOT NULL")
                .append(")")
                .toString();

        builder.add(sql);

        return builder.build();
    }

    private Iterable<String> buildGroupCertificationStatements() {
        final ImmutableList.Builder<String> builder = new ImmutableList.Builder<>();

        // Same layout as the user table except that the key column is rid. tp defaults to -1 and
        // the text columns default to ''.
        final String sql = new StringBuilder()
                .append("CREATE TABLE IF NOT EXISTS ").append(String.format("`%s`", "metoo_group_certification"))
                .append(" (")
                .append(String.format("`%s`", "rid")).append(" INTEGER PRIMARY KEY,")
                .append(String.format("`%s`", "tp")).append(" INTEGER NOT NULL DEFAULT -1,")
                .append(String.format("`%s`", "icon")).append(" TEXT NOT NULL DEFAULT '',")
                .append(String.format(" `%s`", "name")).append(" TEXT NOT NULL DEFAULT '',")
                .append(String.format(" `%s`", "description")).append(" TEXT NOT NULL DEFAULT '',")
                .append(String.format(" `%s`", "timestamp")).append(" INTEGER NOT NULL")
                .append(")")
                .toString();

        builder.add(sql);

        return builder.build();
    }
}
