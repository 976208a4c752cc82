/*
 * LongSetCache singleton whose loader is the service locator's timeline table; the instance is
 * built when the class initializes.
 */
package com.lanvevo.chat.cache2;

import com.alsara.lib.behind.client.sqlite.LongValueTable;

public final class ChatSessionManager extends BaseSessionManager {

  public static ChatSessionManager getInstance() {
    return INSTANCE;
  }

  private ChatSessionManager() {
    // singleton
  }

  private static final ChatSessionManager INSTANCE = new ChatSessionManager();

  @Override
  protected LongValueTable getLoader() {
    return getServiceLocator().getTimeline();
  }
}
