/*
 * ModelCache singleton for GroupInfo objects that adds nothing to the base class; the holder class
 * creates the one instance lazily.
 */
package com.lanvevo.chat.cache2;

import com.lanvevo.f.n.group.GroupInfo;
import com.alsara.corefeatures.cache2.ModelCache;

public final class NotifyCache extends ModelCache<GroupInfo> {

  public static NotifyCache getInstance() {
    return SingletonHolder.INSTANCE;
  }

  private NotifyCache() {
    // singleton
  }

  // 在类加载时就已经初始化，故无需同步
  private static class SingletonHolder {
    private static final NotifyCache INSTANCE = new NotifyCache();
  }
}
