/*
 * Gives the IdSetCache base class two things: the LongValueTable from the locator's
 * getTimelineOffset, and the current user's id as owner.
 */
package com.lanvevo.chat.store;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.d.facade.ServiceLocator;
import com.alsara.corefeatures.cache.IdSetCache;
import com.alsara.lib.behind.client.sqlite.LongValueTable;

public final class CurrentUserService extends IdSetCache {

  public static CurrentUserService getInstance() {
    return SingletonHolder.INSTANCE;
  }

  private static class SingletonHolder {
    /**
     * The table is captured once, on the first getInstance call, and is not looked up again.
     */
    private static final CurrentUserService INSTANCE = new CurrentUserService(ServiceLocator
        .getInstance().getTimelineOffset());
  }

  private CurrentUserService(LongValueTable store) {
    super(store);
  }

  /**
   * Read on every call, so the owner tracks whichever user ChatHistoryStore reports at that
   * moment.
   */
  @Override
  protected long getOwnerId() {
    return ChatHistoryStore.getInstance().getCurrentUserId();
  }
}
