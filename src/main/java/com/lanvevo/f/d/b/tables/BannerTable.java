/*
 * Stores banner entries in a per-key SQLite table whose name tableName builds from the key and the
 * "banner" suffix, with getCreateStatements supplying its schema to BaseTable. replaceBanners
 * turns every banner into its own INSERT OR REPLACE and hands the list to executeBatch, so a
 * banner whose banner_id is already stored is overwritten rather than duplicated. clear deletes
 * every row of that key's table.
 */
package com.lanvevo.f.d.b.tables;

import com.google.common.collect.ImmutableList;
import com.lanvevo.core.data.game.entity.BannerData;
import com.alsara.lib.behind.client.sqlite.BaseTable;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

import java.util.ArrayList;
import java.util.List;

public class BannerTable extends BaseTable {
    public BannerTable(SqlDatabase database, String databaseName) {
        super(database, databaseName);
    }

    public void clear(long key) {
        execute(key, "DELETE FROM `" + tableName(key) + "` ");
    }

    public void replaceBanners(long key, List<BannerData> bannerArray) {
        List<String> sqls = new ArrayList<>();
        for (BannerData banner : bannerArray) {
            // Text fields go through escapeValue inside single quotes, while banner_id and the url
            // type's getValue are written as bare numbers; an empty bannerArray gives executeBatch
            // an empty list.
            String sql = "INSERT OR REPLACE INTO  `" + tableName(key) + "` (" +
                    "`banner_id`,`banner_url`,`url`,`url_type`,`app_id`"+")VALUES (" +
                    banner.getBannerId() + "," +
                    "'" +escapeValue(banner.getBannerUrl())+"',"+
                    "'" + escapeValue(banner.getUrl()) + "'," +
                    "" + banner.getUrlType().getValue()+"," +
                    "'" + escapeValue(banner.getAppId())+"'"+
                    ")";
            sqls.add(sql);
        }
        executeBatch(key, sqls);
    }

    @Override
    protected ImmutableList<String> getCreateStatements(long key) {
        // banner_id as INTEGER PRIMARY KEY is what INSERT OR REPLACE in replaceBanners matches on;
        // the other columns default to empty text or -1 when left out.
        String sql = "CREATE TABLE IF NOT EXISTS `" + tableName(key) + "`" +
                " (`banner_id` INTEGER PRIMARY KEY, " +
                "`banner_url` TEXT NOT NULL DEFAULT'', " +
                "`url` TEXT NOT NULL DEFAULT''," +
                "`url_type` INTEGER NOT NULL DEFAULT -1, " +
                "`app_id` TEXT NOT NULL DEFAULT''"+
                ")";
        return ImmutableList.of(sql);
    }

    @Override
    protected String getSuffix() {
        return "banner";
    }
}
