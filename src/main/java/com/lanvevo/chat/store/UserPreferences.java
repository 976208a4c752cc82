package com.lanvevo.chat.store;

import com.lanvevo.f.o.a.b.b.a.c.b.ImageUrls;
import com.lanvevo.f.d.g.c.itemlist.ItemListCodec;
import com.alsara.corefeatures.cache.IdListSettings;
import com.alsara.lib.behind.client.util.StringUtils;

import java.util.List;

/**
 * Two settings under fixed keys: key 3 holds the serialized blocked list and key 22 holds the
 * flag.
 */
public final class UserPreferences extends IdListSettings {

  /** Time of the last presence sync and the least time between two; no code fills them yet. */
  private long lastSyncTime;
  private long syncInterval;

  public long getLastSyncTime() {
    return lastSyncTime;
  }

  public long getSyncInterval() {
    return syncInterval;
  }

  public List<ImageUrls> getBlockedList() {
    // A missing value parses as the empty string.
    return ItemListCodec.parseList(getRecord().getValue(3).or(""));
  }

  public boolean isFlagEnabled() {
    return getRecord().getBoolean(22);
  }

  public void setBlockedList(List<ImageUrls> itemList) {
    getRecord().putValue(3 , ItemListCodec.serializeList(itemList));
  }

  public void setFlagEnabled(boolean value) {
    getRecord().putBoolean(22 , value);
  }

  /**
   * The signed-in user's encoded profile (ChatHistoryStore), the account token and the stored
   * database status (54 once migrated), under keys 7, 8 and 9; missing values read as "" and 0.
   */
  public String getStoredValue() {
    return readOptional(7).or("");
  }

  public void setStoredValue(String value) {
    writeField(7, value);
  }

  public String getToken() {
    return readOptional(8).or("");
  }

  public void setToken(String token) {
    writeField(8, token);
  }

  public int getStatus() {
    String s = readOptional(9).or("");
    return StringUtils.isInteger(s) ? Integer.parseInt(s) : 0;
  }

  public void setStatus(int status) {
    writeLongField(9, status);
  }
}
