/*
 * Keeps one shared CustomStickerTable built on the inherited database and table-name prefix, and
 * extends clear so that table's known state is dropped too.
 */
package com.lanvevo.cache.secured;

import com.lanvevo.f.d.b.tables.CustomStickerTable;
import com.alsara.corefeatures.cache.table.StickerTables;

public final class MessageCache extends StickerTables {

    private final CustomStickerTable customStickerTable;

    private MessageCache() {
        customStickerTable = new CustomStickerTable(getDatabase(), getTableName());
    }

    public static MessageCache getInstance() {
        return Holder.INSTANCE;
    }

    public CustomStickerTable getCustomStickerTable() {
        return customStickerTable;
    }

    @Override
    public void clear() {
        super.clear();
        // Runs after the base clear, so if super.clear() throws, the sticker table is left as it
        // was.
        customStickerTable.clearKnown();
    }

    @Override
    protected String getTableName() {
        return "metoo";
    }

    private static class Holder {
        private static final MessageCache INSTANCE = new MessageCache();
    }

}
