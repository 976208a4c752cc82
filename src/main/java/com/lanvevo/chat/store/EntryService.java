/*
 * Forwards per-account operations on CachedGame entries to the locator's AppTable, one table call
 * per method, with no caching or checks of its own. Every method fetches the table afresh and
 * passes its account id straight through.
 */
package com.lanvevo.chat.store;

import com.google.common.collect.ImmutableList;
import com.lanvevo.core.data.game.cache.CachedGame;
import com.lanvevo.f.d.facade.ServiceLocator;
import com.lanvevo.f.d.b.tables.AppTable;

public class EntryService {

  public static synchronized EntryService getInstance() {
    return SingletonHolder.INSTANCE;
  }

  private static class SingletonHolder {
    private static final EntryService INSTANCE = new EntryService();
  }

  public void removeEntry(long accountId , String identifier) {
    AppTable store = getStore();
    store.deleteApp(accountId , identifier);
  }

  public void addEntry(long accountId , CachedGame item) {
    AppTable store = getStore();
    store.insertApp(accountId , item);
  }

  public void updateEntry(long accountId , CachedGame info) {
    AppTable store = getStore();
    store.updateApp(accountId , info);
  }

  public CachedGame findEntry(long accountId , String identifier) {
    AppTable store = getStore();
    return store.findApp(accountId , identifier);
  }

  public ImmutableList<CachedGame> listEntries(long accountId) {
    AppTable store = getStore();
    return store.loadApps(accountId);
  }

  /**
   * Hands the download flag and local path for one entry to updateDownloadState.
   */
  public void setEntry(
      long accountId ,
      String identifier ,
      boolean isDownload ,
      String localPath
  ) {
    AppTable store = getStore();
    store.updateDownloadState(accountId , identifier , isDownload , localPath);
  }

  /**
   * downloadTime reaches updateStickyTime unchanged.
   */
  public void setEntryValue(long accountId , String identifier , long downloadTime) {
    AppTable store = getStore();
    store.updateStickyTime(accountId , identifier , downloadTime);
  }

  /**
   * Resolved per call, so no table reference outlives a method.
   */
  private AppTable getStore() {
    return ServiceLocator.getInstance().getAppTable();
  }
}
