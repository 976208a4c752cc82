/*
 * LongSetCache singleton like ChatSessionManager, except that its rows are loaded from the service
 * locator's total timeline table rather than the plain timeline table.
 */
package com.lanvevo.chat.cache2;

import com.alsara.lib.behind.client.sqlite.LongValueTable;

public final class SecretSessionManager extends BaseSessionManager {

  public static SecretSessionManager getInstance() {
    return SingletonHolder.INSTANCE;
  }

  @Override
  protected LongValueTable getLoader() {
    return getServiceLocator().getTimelineTotal();
  }

  private SecretSessionManager() {
    // singleton
  }

  // 在类加载时就已经初始化，故无需同步
  private static class SingletonHolder {
    private static final SecretSessionManager INSTANCE = new SecretSessionManager();
  }

}
