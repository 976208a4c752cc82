/*
 * FlagCache singleton with no behavior of its own; the holder class creates the one instance on
 * the first getInstance call.
 */
package com.lanvevo.chat.cache2;

import com.alsara.corefeatures.cache2.FlagCache;

public final class GroupSessionManager extends FlagCache {

  public static GroupSessionManager getInstance() {
    return SingletonHolder.INSTANCE;
  }

  private GroupSessionManager() {
    // singleton
  }

  // 在类加载时就已经初始化，故无需同步
  private static class SingletonHolder {
    private static final GroupSessionManager INSTANCE = new GroupSessionManager();
  }
}
