/*
 * Reads stored user profiles for the signed-in account through the EntityCache base class. Its
 * table comes from the locator's getTimerC, its codec is a UserJsonDispatcher held by this
 * instance, and its account id is read from ChatHistoryStore on each call. Each public query
 * fetches the entities for a set of ids, then filters them by BOT type, by GENERAL type, or by
 * isBlocked().
 */
package com.lanvevo.chat.store;

import com.google.common.collect.ImmutableMap;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.notify.bot.BotInfo;
import com.lanvevo.chat.notify.bot.ChatProfile;
import com.lanvevo.json.user.UserJsonDispatcher;
import com.lanvevo.f.d.facade.ServiceLocator;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.AccountInfo;
import com.alsara.corefeatures.cache.EntityCache;
import com.alsara.corefeatures.chat.codec.api.UserCodec;
import com.alsara.lib.behind.client.sqlite.TextTable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class UserCache extends EntityCache {

  public static UserCache getInstance() {
    return UserCache.SingletonHolder.INSTANCE;
  }

  /**
   * One codec instance per cache, returned from getSerializer.
   */
  private final UserCodec codec = new UserJsonDispatcher();

  private static class SingletonHolder {
    private static final UserCache INSTANCE = new UserCache();
  }

  public Map<Long , BotInfo> getBotUsers(Set<Long> userIds) {
    Map<Long , BotInfo> botMap = new HashMap<>();
    // Every value must be an AccountProfile, and each kept value must also be a BotInfo, or the
    // casts throw ClassCastException. The contains check drops any returned id that was not
    // requested.
    Map<Long , ?> profileMap = super.getEntities(getAccountId() , userIds);
    for (Map.Entry<Long , ?> entry : profileMap.entrySet()) {
      if (userIds.contains(entry.getKey()) && ((AccountProfile) entry.getValue()).getType() ==
          AccountProfile.AccountType.BOT) {
        botMap.put(entry.getKey() , (BotInfo) (entry.getValue()));
      }
    }
    return botMap;
  }

  public Map<Long , ChatProfile> getGeneralUsers(Set<Long> userIds) {
    Map<Long , ChatProfile> userMap = new HashMap<>();
    // The same filtering as getBotUsers, but it keeps GENERAL profiles cast to ChatProfile.
    Map<Long , ?> profileMap = super.getEntities(getAccountId() , userIds);
    for (Map.Entry<Long , ?> entry : profileMap.entrySet()) {
      if (userIds.contains(entry.getKey()) && ((AccountProfile) entry.getValue()).getType() ==
          AccountProfile.AccountType.GENERAL) {
        userMap.put(entry.getKey() , (ChatProfile) (entry.getValue()));
      }
    }
    return userMap;
  }

  public ImmutableMap<Long , AccountInfo> getAvailableUsers(Set<Long> userIds) {
    ImmutableMap.Builder<Long , AccountInfo> builder = new ImmutableMap.Builder<>();
    Map<Long , ?> profileMap = super.getEntities(getAccountId() , userIds);
    for (Map.Entry<Long , ?> entry : profileMap.entrySet()) {
      // Unlike the two type filters, this keeps entries whose isBlocked() is true and does not
      // recheck membership in userIds.
      if (((AccountProfile) entry.getValue()).isBlocked()) {
        builder.put(entry.getKey() , (AccountInfo) (entry.getValue()));
      }
    }
    return builder.build();
  }

  @Override
  protected long getAccountId() {
    return ChatHistoryStore.getInstance().getCurrentUserId();
  }

  @Override
  protected UserCodec getSerializer() {
    return codec;
  }

  @Override
  protected TextTable getStorage() {
    return ServiceLocator.getInstance().getTimerC();
  }
}
