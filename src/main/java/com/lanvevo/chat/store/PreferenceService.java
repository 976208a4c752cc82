/*
 * Binds the LongKeyCache base class to the LongTable from the locator's getGaugeH, resolved on
 * every getStore call. The package-private constructor allows extra instances inside this package.
 */
package com.lanvevo.chat.store;

import com.lanvevo.f.d.facade.ServiceLocator;
import com.alsara.corefeatures.cache.counter.LongKeyCache;
import com.alsara.lib.behind.client.sqlite.LongTable;

public final class PreferenceService extends LongKeyCache {

  public static PreferenceService getInstance() {
    return SingletonHolder.INSTANCE;
  }

  private static class SingletonHolder {
    private static final PreferenceService INSTANCE = new PreferenceService();
  }

  PreferenceService() {
  }

  @Override
  protected LongTable getStore() {
    return ServiceLocator.getInstance().getGaugeH();
  }
}
