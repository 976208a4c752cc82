/*
 * Supplies the ValueCache base class with the SessionMemberCache singleton as its item store,
 * looked up on each call. The constructor is public, so other code may create ProfileService
 * objects besides the shared one from getInstance.
 */
package com.lanvevo.chat.store;

import com.lanvevo.chat.data.store.member.SessionMemberCache;
import com.alsara.corefeatures.cache.ItemStore;
import com.alsara.corefeatures.cache.ValueCache;

public final class ProfileService extends ValueCache {

  public ProfileService() {

  }

  @Override
  protected ItemStore getItemStore() {
    return getRepository();
  }

  private static class SingletonHolder {
    private static final ProfileService INSTANCE = new ProfileService();
  }

  public static ProfileService getInstance() {
    return SingletonHolder.INSTANCE;
  }

  protected SessionMemberCache getRepository() {
    return SessionMemberCache.getInstance();
  }
}
