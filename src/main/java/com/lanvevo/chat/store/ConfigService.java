/*
 * Backs the FlagStore base class with the locator's group audio mute IntegerTable. The same
 * ServiceLocator also serves as the database container and the settings storage, and the
 * SecretSessionManager singleton serves as its LongSetCache. Each getter resolves its singleton on
 * every call, and the holder creates this instance lazily.
 */
package com.lanvevo.chat.store;

import com.lanvevo.f.d.facade.ServiceLocator;
import com.lanvevo.chat.cache2.SecretSessionManager;
import com.alsara.corefeatures.cache.FlagStore;
import com.alsara.corefeatures.cache2.LongSetCache;
import com.alsara.corefeatures.service.ServiceContainer;
import com.alsara.lib.behind.client.storage.StorageBase;
import com.alsara.lib.behind.client.sqlite.IntegerTable;

public final class ConfigService extends FlagStore {

  private static class SingletonHolder {
    private static final ConfigService INSTANCE = new ConfigService();
  }

  private ConfigService() {
  }

  public static ConfigService getInstance() {
    return SingletonHolder.INSTANCE;
  }

  @Override
  protected IntegerTable getFlagStore() {
    return getAppBase().getGroupAudioChatMuteSettingTable();
  }

  @Override
  protected ServiceContainer getDatabase() {
    return getAppBase();
  }

  @Override
  protected StorageBase getSettings() {
    return getAppBase();
  }

  /**
   * Delegates to getEventSource, so the cache and the event source are the same object.
   */
  @Override
  protected LongSetCache getCache() {
    return getEventSource();
  }

  protected SecretSessionManager getEventSource() {
    return SecretSessionManager.getInstance();
  }

  protected ServiceLocator getAppBase() {
    return ServiceLocator.getInstance();
  }
}
