/*
 * Keeps decoded GroupInfo objects in a Guava LoadingCache in front of a TextTable. The table
 * stores each group as an encoded string under the signed-in user's id and the group's key. On a
 * cache miss the group is loaded from the table, and the EmptyGroup placeholder is cached when
 * nothing is stored. Writes update the cache first and the table second, encoding through
 * GroupCodec. findGroup and loadGroups both filter out groups whose isNull() is true.
 */
package com.lanvevo.chat.store;

import com.google.common.base.Optional;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.n.group.EmptyGroup;
import com.lanvevo.f.n.group.GroupInfo;
import com.lanvevo.group.codec.GroupCodec;
import com.lanvevo.cache.secured.GroupMemberCache;
import com.alsara.lib.behind.client.sqlite.TextTable;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class GroupInfoCache {

  public static GroupInfoCache getInstance() {
    return GroupInfoCache.SingletonHolder.INSTANCE;
  }

  GroupInfoCache() {

  }

  private final static class SingletonHolder {
    private static final GroupInfoCache INSTANCE = new GroupInfoCache();
  }

  /**
   * With no size or time limit set, entries stay until clearAll runs or a put replaces them.
   */
  private final LoadingCache<Long , GroupInfo> cache =
      CacheBuilder.newBuilder().build(new CacheLoader<Long , GroupInfo>() {

        @Override
        public GroupInfo load(Long key) throws Exception {
          return loadGroupValue(key);
        }

        public GroupInfo loadGroupValue(Long groupId) {
          return loadGroup(groupId);
        }
      });

  public synchronized Optional<GroupInfo> findGroup(long groupId) {
    // On a miss, getUnchecked runs loadGroup, and any loader exception surfaces unchecked.
    GroupInfo group = cache.getUnchecked(groupId);
    return group.isNull() ? Optional.<GroupInfo>absent() : Optional.of(group);
  }

  public final Map<Long , GroupInfo> loadGroups(Set<Long> groupIds) {
    Map<Long , GroupInfo> result = new HashMap<>();

    Map<Long , GroupInfo> all = new HashMap<>();
    Map<Long , GroupInfo> cached = getCached(groupIds);
    // Mutates the caller's set: ids already cached are removed from it. The set must therefore be
    // modifiable, and afterwards it holds only the ids that were read from the table.
    groupIds.removeAll(cached.keySet());
    Map<Long , GroupInfo> loaded = loadFromStore(groupIds);
    // Placeholders for ids absent from the table are cached too, so a later call does not query
    // them again.
    cache.putAll(loaded);
    all.putAll(cached);
    all.putAll(loaded);
    // Example: for ids {1, 2, 3}, where 1 is cached, 2 is stored as text and 3 is not in the
    // table, 1 comes from the cache, 2 is decoded and 3 becomes EmptyGroup. Any of them whose
    // isNull() is true is left out of the result.
    for (Map.Entry<Long , GroupInfo> entry : all.entrySet()) {
      GroupInfo group = entry.getValue();
      if (!group.isNull()) {
        result.put(entry.getKey() , entry.getValue());
      }
    }

    return result;
  }

  public synchronized void clearAll() {
    cache.invalidateAll();
    // Runs pending removal work now instead of waiting for later cache activity.
    cache.cleanUp();
  }

  public synchronized void putGroup(GroupInfo group) {
    cacheGroup(group);
    // The table write happens even when cacheGroup rejects the group.
    saveGroup(group);
  }

  public synchronized void putGroups(Collection<GroupInfo> groups) {
    if (groups.isEmpty()) {
      return;
    }

    cacheGroups(groups);
    saveGroups(groups);
  }

  private TextTable getTextTable() {
    return GroupMemberCache.getInstance().getGroupTable();
  }

  private Map<Long , GroupInfo> loadFromStore(Set<Long> groupIds) {
    Map<Long , GroupInfo> loaded = new HashMap<>();
    for (Map.Entry<Long , String> entry : getTextTable().getAll(getUserId() , groupIds)
        .entrySet()) {
      // An empty stored string becomes the placeholder rather than being decoded.
      if (StringUtils.isEmpty(entry.getValue())) {
        loaded.put(entry.getKey() , EmptyGroup.getInstance());
      } else {
        loaded.put(entry.getKey() , getConverter().decodeGroup(entry.getValue()));
      }
    }

    // ids with nothing stored are cached as the empty group
    for (Long id : groupIds) {
      if (!loaded.keySet().contains(id)) {
        loaded.put(id , EmptyGroup.getInstance());
      }
    }

    return loaded;
  }

  private long getUserId() {
    return ChatHistoryStore.getInstance().getCurrentUserId();
  }

  private Optional<String> getStoredGroup(long groupId) {
    return getTextTable().get(getUserId() , groupId);
  }

  private GroupCodec getConverter() {
    return GroupCodec.getInstance();
  }

  private void cacheGroup(GroupInfo group) {
    if (isValidGroup(group)) {
      // time() serves as the group key here, in saveGroup and in saveGroups; values of zero or
      // below are logged and not cached.
      cache.put(group.time() , group);
    } else {
      Logger.logError(new RuntimeException("Invalid group id!"));
    }
  }

  private boolean isValidGroup(GroupInfo group) {
    return group.time() > 0;
  }

  private void cacheGroups(Collection<GroupInfo> groups) {
    for (GroupInfo group : groups) {
      cacheGroup(group);
    }
  }

  private void saveGroups(Collection<GroupInfo> groups) {
    if (groups.isEmpty()) {
      return;
    }

    Map<Long , String> items = new HashMap<>();
    for (GroupInfo group : groups) {
      items.put(group.time() , getConverter().encodeGroup(group));
    }
    getTextTable().putAll(getUserId() , items);
  }

  private GroupInfo loadGroup(long groupId) {
    Optional<String> cached = getStoredGroup(groupId);
    if (cached.isPresent()) {
      return getConverter().decodeGroup(cached.get());
    } else {
      return EmptyGroup.getInstance();
    }
  }

  private Map<Long , GroupInfo> getCached(Set<Long> groupIds) {
    Map<Long , GroupInfo> cached = new HashMap<>();
    for (Long id : groupIds) {
      // Reads the map view so that checking for an id never triggers the loader.
      if (cache.asMap().containsKey(id)) {
        cached.put(id , cache.asMap().get(id));
      }
    }
    return cached;
  }

  private void saveGroup(GroupInfo group) {
    getTextTable().put(getUserId() , group.time() , getConverter().encodeGroup(group));
  }
}
