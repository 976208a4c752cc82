/*
 * Caches, per user id, the ImmutableList of ids that ContactFacade.getIdsByKind returns for kind
 * 4. The list is loaded on first request and kept until invalidateEntry or clearAll removes it.
 */
package com.lanvevo.chat.store;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.ImmutableList;
import com.lanvevo.f.sync.ContactFacade;

public final class NeighborCache {

  public static NeighborCache getInstance() {
    return NeighborCache.SingletonHolder.INSTANCE;
  }

  /**
   * No size or expiry limits are set, so an entry goes stale unless it is invalidated explicitly
   * after the underlying data changes.
   */
  private final LoadingCache<Long , ImmutableList<Long>> cache =
      CacheBuilder.newBuilder().build(new CacheLoader<Long , ImmutableList<Long>>() {

        @Override
        public ImmutableList<Long> load(Long key) throws Exception {
          return loadRelatedIds(key);
        }

        public ImmutableList<Long> loadRelatedIds(Long userId) {
          return ContactFacade.getInstance().getIdsByKind(userId , 4);
        }
      });

  private NeighborCache() {
  }

  private static class SingletonHolder {
    private static final NeighborCache INSTANCE = new NeighborCache();
  }

  public ImmutableList<Long> getRelatedIds(long userId) {
    // Loader exceptions surface unchecked from getUnchecked.
    return cache.getUnchecked(userId);
  }

  public void invalidateEntry(long userId) {
    cache.invalidate(userId);
  }

  public void clearAll() {
    cache.invalidateAll();
    cache.cleanUp();
  }
}
