/*
 * Binds the LongKeyCache base class to the locator's getSecuredChatReadCursorTable, fetched on
 * each getStore call. The package-private constructor lets code in this package create instances
 * besides the shared one.
 */
package com.lanvevo.chat.store;

import com.lanvevo.f.d.facade.ServiceLocator;
import com.alsara.corefeatures.cache.counter.LongKeyCache;
import com.alsara.lib.behind.client.sqlite.LongTable;

public final class NotificationSettings extends LongKeyCache {

  public static NotificationSettings getInstance() {
    return SingletonHolder.INSTANCE;
  }

  private static class SingletonHolder {
    private static final NotificationSettings INSTANCE = new NotificationSettings();
  }

  NotificationSettings() {
  }

  @Override
  protected LongTable getStore() {
    return ServiceLocator.getInstance().getSecuredChatReadCursorTable();
  }
}
