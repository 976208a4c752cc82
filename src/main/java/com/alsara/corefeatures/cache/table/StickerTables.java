/*
 * Holds nine sticker tables: three LongValueTables, three TextTables, a LongListTable, a
 * NestedLongMapTable and a NamedLongTable. Each is created in the constructor from the holder's
 * database and table name with its own storage name, and clear resets them together.
 */
package com.alsara.corefeatures.cache.table;

import com.alsara.lib.behind.client.holder.HolderBase;
import com.alsara.lib.behind.client.sqlite.LongListTable;
import com.alsara.lib.behind.client.sqlite.LongValueTable;
import com.alsara.lib.behind.client.sqlite.NamedLongTable;
import com.alsara.lib.behind.client.sqlite.NestedLongMapTable;
import com.alsara.lib.behind.client.sqlite.TextTable;

public abstract class StickerTables extends HolderBase {

    /**
     * The three LongValueTables share one type, so only their storage names separate them; the
     * same holds for the three TextTables below.
     */
    private final LongValueTable stickerPackListTable;
    private final LongValueTable recommendedStickerPackListTable;
    private final LongValueTable downloadedStickerPackTable;

    private final TextTable stickerPackTable;
    private final TextTable stickerTable;
    private final TextTable recommendedStickerPackTable;
    private final LongListTable stickerListTable;
    /**
     * The one table here that clear resets with clearCache rather than clearKnown.
     */
    private final NestedLongMapTable stickerClickCountTable;
    private final NamedLongTable stickerDefaultPacketClickCountTable;

    public StickerTables() {
        this.stickerPackListTable = new LongValueTable(getDatabase(), getTableName(), "sticker_pack_list");

        this.recommendedStickerPackListTable = new LongValueTable(getDatabase(), getTableName(), "recommended_sticker_pack_list");

        this.downloadedStickerPackTable = new LongValueTable(getDatabase(), getTableName(), "downloaded_sticker_pack");

        this.stickerPackTable = new TextTable(getDatabase(), getTableName(), "sticker_pack");

        this.stickerTable = new TextTable(getDatabase(), getTableName(), "sticker");

        this.recommendedStickerPackTable = new TextTable(getDatabase(), getTableName(), "recommended_sticker_pack");

        // The only LongListTable here, returned by getStickerListTable.
        this.stickerListTable = new LongListTable(getDatabase(), getTableName(), "sticker_list");

        this.stickerClickCountTable = new NestedLongMapTable(getDatabase(), getTableName(), "sticker_click_count");

        this.stickerDefaultPacketClickCountTable = new NamedLongTable(getDatabase(), getTableName(), "sticker_default_packet_click_count");
    }

    public final LongValueTable getDownloadedStickerPackTable() {
        return this.downloadedStickerPackTable;
    }

    public final NestedLongMapTable getStickerClickCountTable() {
        return this.stickerClickCountTable;
    }

    public final LongListTable getStickerListTable() {
        return this.stickerListTable;
    }

    public final LongValueTable getStickerPackListTable() {
        return this.stickerPackListTable;
    }

    public final TextTable getStickerPackTable() {
        return this.stickerPackTable;
    }

    public final TextTable getStickerTable() {
        return this.stickerTable;
    }

    /**
     * Resets all nine tables in declaration order; a table added as a field is reset only if a
     * line is added here too.
     */
    public void clear() {
        this.stickerPackListTable.clearKnown();
        this.recommendedStickerPackListTable.clearKnown();
        this.downloadedStickerPackTable.clearKnown();
        this.stickerPackTable.clearKnown();
        this.stickerTable.clearKnown();
        this.recommendedStickerPackTable.clearKnown();
        this.stickerListTable.clearKnown();
        this.stickerClickCountTable.clearCache();
        this.stickerDefaultPacketClickCountTable.clearKnown();
    }
}
