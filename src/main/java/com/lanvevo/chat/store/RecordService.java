/*
 * Stores and loads CachedValue records as JSON strings in a named string table, keyed by user id
 * and by a key name first mapped through ConfigAccess. loadRecord returns absent both when no row
 * exists and when parsing fails; a parse failure is logged.
 */
package com.lanvevo.chat.store;

import com.google.common.base.Optional;
import com.lanvevo.json.notice.NoticeJson;
import com.alsara.corefeatures.model.base.CachedValue;
import com.alsara.lib.behind.client.sqlite.NamedStringTable;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.util.ConfigAccess;
import com.alsara.lib.behind.client.util.Logger;

public final class RecordService extends BaseService {

    public void saveRecord(long userId, String key, CachedValue result) {
        // The key is translated by ConfigAccess.getConfigValue on both save and load, so both
        // sides must pass the same key string to reach the same row.
        getRecordService().putValue(userId, ConfigAccess.getConfigValue(key), NoticeJson.writeNotice(result));
    }

    public Optional<CachedValue> loadRecord(long userId, String key) {
        // Starting from absent makes a missing row and a BankJsonException lead to the same
        // result.
        Optional<CachedValue> item = Optional.absent();
        Optional<String> json = getRecordService().getValue(userId, ConfigAccess.getConfigValue(key));
        try {
            if (json.isPresent()) {
                item = Optional.of(NoticeJson.parseNotice(json.get()));
            }
        } catch (BankJsonException e) {
            Logger.logError(e);
        }

        return item;
    }

    private NamedStringTable getRecordService() {
        return this.getDataService().getUrlMetadataTable();
    }

}
