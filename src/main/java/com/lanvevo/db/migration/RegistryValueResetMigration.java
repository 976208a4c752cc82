/*
 * Sets registry key 22 to 1 and then writes version 39; if no key 22 row exists, the UPDATE
 * changes nothing and only the version is written.
 */
package com.lanvevo.db.migration;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

class RegistryValueResetMigration extends DatabaseMigration {
    RegistryValueResetMigration(SqlDatabase database) {
        super(database);
    }

    @Override
    public void migrate() {
        executeAll(new ImmutableList.Builder()
                .add("UPDATE `metoo_registry` SET `value`=1 WHERE `key`=22")
                .add(setRegistryVersionSql(39))
                .build());
    }
}
