/*
 * Caches, per entity id, the long values read from the service locator's group admin table for the
 * current user, loading each list on first request and keeping it until invalidate or clear.
 */
package com.lanvevo.chat.cache2;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.lanvevo.f.d.facade.ServiceLocator;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.lib.behind.client.sqlite.LongListTable;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class MessageIdCache {

  public static MessageIdCache getInstance() {
    return SingletonHolder.INSTANCE;
  }

  public Set<Long> getMessageIds(long entityId) {
    // A HashSet copy; changing it leaves the cached list untouched.
    return new HashSet<Long>(this.idCache.getUnchecked(entityId));
  }

  public void invalidate(long entityId) {
    this.idCache.invalidate(entityId);
  }

  public boolean containsMessage(long entityId, long messageId) {

    // A linear contains on the cached list, which is loaded first if absent.
    return this.idCache.getUnchecked(entityId).contains(messageId);
  }

  public void clear() {
    // invalidateAll drops every list; cleanUp then runs the cache's pending maintenance now rather
    // than during later calls.
    this.idCache.invalidateAll();
    this.idCache.cleanUp();
  }

  private static final class SingletonHolder {
    private static final MessageIdCache INSTANCE = new MessageIdCache();
  }

  private MessageIdCache() {
    this.idCache = CacheBuilder.newBuilder().build(
        new CacheLoader<Long, List<Long>>() {

          @Override
          public List<Long> load(Long key) throws Exception {
            return loadIds(key);
          }

          // The user id is read at load time and is not keyed, so lists loaded before a user
          // change stay until dropped.
          public List<Long> loadIds(Long entityId) throws Exception {
            // delegation
            return getRemoteService().getValues(getCurrentUserId(), entityId);
          }
        });
  }

  private final LoadingCache<Long, List<Long>> idCache;

  private LongListTable getRemoteService() {
    // delegation
    return ServiceLocator.getInstance().getGroupAdminTable();
  }

  private long getCurrentUserId() {
    return ChatHistoryStore.getInstance().getUserId();
  }
}
