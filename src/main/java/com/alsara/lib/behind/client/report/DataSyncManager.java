/*
 * Buffers usage records in memory, merging those with equal keys, and writes them as JSON strings
 * into a record store under the current user's id. It can also load stored rows back by id and
 * delete rows by id. Every method is static and synchronized on the class, so calls made through
 * this class never overlap.
 */
package com.alsara.lib.behind.client.report;

import com.google.common.base.Strings;
import com.alsara.lib.behind.client.codec.SessionCodec;
import com.alsara.lib.behind.client.context.ServiceLookup;
import com.alsara.lib.behind.client.datamodel.UsageRecord;
import com.alsara.lib.behind.client.store.RecordStore;
import com.alsara.lib.behind.client.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DataSyncManager {

  // Pending records, merged by key until they are flushed to the store.
  private static final Map<UsageRecord.UsageRecordKey, UsageRecord> records = new HashMap<UsageRecord.UsageRecordKey, UsageRecord>();

  public static synchronized void deleteRecords(List<Long> ids) {
    if (ids != null) {
      cacheStore().deleteHttpRecords(currentUserId(), ids);
    }
  }

  public static synchronized Map<Long, UsageRecord> loadRecords() {
    Map<Long, String> values = cacheStore().queryHttpRecords(currentUserId());
    final Map<Long, UsageRecord> dataMap = new HashMap<Long, UsageRecord>();
    for (Map.Entry<Long, String> entry : values.entrySet()) {
      String text = entry.getValue();
      // Null or empty rows are skipped, and a row that fails to parse is logged and dropped, so
      // the map can hold fewer entries than the store.
      if (!Strings.isNullOrEmpty(text)) {
        try {
          dataMap.put(entry.getKey(), SessionCodec.parse(text));
        } catch (Exception e) {
          LogUtils.logError(e);
        }
      }
    }
    return dataMap;
  }

  public static synchronized void cacheRecord(UsageRecord record) {
    // Null and invalid records are ignored; a later record with an equal key is merged into the
    // one already held, which stays in the map.
    if (record != null && record.isValid()) {
      final UsageRecord.UsageRecordKey key = record.toKey();
      UsageRecord target = records.get(key);
      if (target != null) {
        target.merge(record);
      } else {
        records.put(key, record);
      }
    }
  }

  public static synchronized void flush() {
    final List<String> jsonList = new ArrayList<String>();
    for (UsageRecord record : records.values()) {
      try {
        jsonList.add(SessionCodec.toJsonObject(record).toString());
      } catch (Exception e) {
        LogUtils.logError(e);
      }
    }
    // When no record serialized, including when the buffer is empty, nothing is inserted or
    // cleared; otherwise the whole buffer is cleared, including any records that failed to
    // serialize.
    if (!jsonList.isEmpty()) {
      cacheStore().insertHttpRecords(currentUserId(), jsonList);
      records.clear();
    }
  }

  private static RecordStore cacheStore() {
    return RecordStore.getInstance();
  }

  private static long currentUserId() {
    return ServiceLookup.getAccountHolder().getUserId();
  }
}
