/*
 * Reads the pending id list from the ProfileSettingsSync singleton, as a whole or as a membership
 * test for one id; nothing is cached here.
 */
package com.lanvevo.facade;

import com.google.common.collect.ImmutableList;
import com.lanvevo.f.sync.ProfileSettingsSync;

public final class FavoriteIds
{
  private FavoriteIds()
  {
  }

  public static FavoriteIds getInstance()
  {
    return FavoriteIds.InstanceHolder.INSTANCE;
  }

  public ImmutableList<Long> getIdList()
  {
    return this.getStore().getPendingIds();
  }

  public boolean isFavorite(long groupId)
  {
    // groupId is boxed to Long, and contains scans the list comparing with equals.
    return this.getStore().getPendingIds().contains(groupId);
  }

  private ProfileSettingsSync getStore()
  {
    return ProfileSettingsSync.getInstance();
  }

  private static class InstanceHolder
  {
    private static final FavoriteIds INSTANCE = new FavoriteIds();
  }
}
