/*
 * Stores a user's custom stickers as serialized BotMessage rows in a per-uid table keyed by the
 * sticker's uuid, alongside a click count and creation time used for ordering. insertSticker
 * serializes through MessageCodec and skips a uuid already stored. updateClickTimes and
 * deleteSticker address a row by that same uuid, and queryStickers returns the stickers
 * most-clicked first through PushMessageParser.
 */
package com.lanvevo.f.d.b.tables;

import com.google.common.collect.ImmutableList;
import com.lanvevo.bot.entry.BotMessage;
import com.lanvevo.f.d.g.c.message.MessageCodec;
import com.lanvevo.data.parser.PushMessageParser;
import com.alsara.lib.behind.client.sqlite.BaseTable;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

import java.util.List;
import java.util.Map;

public final class CustomStickerTable extends BaseTable {
    public CustomStickerTable(SqlDatabase database, String databaseName) {
        super(database, databaseName);
    }

    public ImmutableList<BotMessage> queryStickers(long uid) {
        // Ties on clickTimes fall back to the newer createTime, e.g. of two stickers with 4
        // clicks, the one created later lists first.
        String sql = "SELECT" + "`uuid`, `data`, `clickTimes`, `createTime`" + " FROM `" + tableName(uid) + "` ORDER BY `clickTimes` DESC, `createTime` DESC";
        List<Map<String, String>> rows = this.queryRows(uid, sql);
        return PushMessageParser.parsePushMessages(rows);
    }

    public void deleteSticker(long uid, String md5) {
        String sql = "DELETE FROM `" + tableName(uid) + "` WHERE `uuid` = '" + escapeValue(md5) + "'";
        this.execute(uid, sql);
    }

    public void insertSticker(long uid, BotMessage botMsg) {
        // INSERT OR IGNORE keeps the existing row, click count included, when the uuid is already
        // present.
        String sql = "INSERT OR IGNORE INTO  `" + tableName(uid) + "` (" + "`uuid`,`data`,`clickTimes`,`createTime`"+")VALUES (" + "'" + escapeValue(botMsg.getUuid()) + "','" + escapeValue(MessageCodec.serialize(botMsg)) + "'," + botMsg.getClickTimes() + "," + botMsg.getCreateTime() + ")";
        this.execute(uid, sql);
    }

    public void updateClickTimes(long uid, String md5, long clickTimes) {
        // Stores the given value rather than adding to it, so the caller passes the new total.
        String sql = "UPDATE  `" + tableName(uid) + "`  SET `clickTimes` = " + clickTimes + " WHERE uuid=" + "'" + escapeValue(md5) + "'";
        this.execute(uid, sql);
    }


    @Override
    protected ImmutableList<String> getCreateStatements(long key) {
        String sql = "CREATE TABLE IF NOT EXISTS `" + tableName(key) + "` (" +
                "`uuid` TEXT PRIMARY KEY, " +
                "`data` TEXT NOT NULL DEFAULT'', " +
                "`clickTimes` INTEGER NOT NULL DEFAULT 0, " +
                "`createTime` INTEGER NOT NULL DEFAULT 0 )";

        return ImmutableList.of(sql);
    }

    @Override
    protected String getSuffix() {
        return "custom_sticker";
    }
}
