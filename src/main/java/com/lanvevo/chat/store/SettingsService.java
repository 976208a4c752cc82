/*
 * Binds the LongKeyCache base class to the LongTable from the locator's getGauge, fetched anew for
 * each getStore call. The package-private constructor permits instances beyond the shared one.
 */
package com.lanvevo.chat.store;

import com.lanvevo.f.d.facade.ServiceLocator;
import com.alsara.corefeatures.cache.counter.LongKeyCache;
import com.alsara.lib.behind.client.sqlite.LongTable;

public final class SettingsService extends LongKeyCache {

  private static class SingletonHolder {
    private static final SettingsService INSTANCE = new SettingsService();
  }

  public static SettingsService getInstance() {
    return SingletonHolder.INSTANCE;
  }

  SettingsService() {
  }

  @Override
  protected LongTable getStore() {
    return ServiceLocator.getInstance().getGauge();
  }
}
