/*
 * Fronts ChatRepository with two Guava LoadingCaches, each capped at 11000 entries. A cache miss
 * loads the record from the repository, and a put writes both to the cache and to the repository.
 * The getters return null when loading throws a checked exception, or when the loaded record has a
 * zero id field. A zero-id record stays cached, so later reads keep returning null until a put
 * replaces it or it is evicted.
 */
package com.lanvevo.chat.store;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.lanvevo.f.d.facade.ChatRepository;
import com.alsara.lib.behind.client.datamodel.GroupCertificationInfo;
import com.alsara.lib.behind.client.datamodel.UserCertificationInfo;

import java.util.concurrent.ExecutionException;

public class UserProfileCache {
    private final LoadingCache<Long, GroupCertificationInfo> userInfoCache;
    private final LoadingCache<Long, UserCertificationInfo> groupInfoCache;

    private UserProfileCache() {
        // userInfoCache maps ids to GroupCertificationInfo through loadUser. Guava evicts entries
        // as the size nears 11000.
        userInfoCache = CacheBuilder.newBuilder().maximumSize(11000).build(new CacheLoader<Long, GroupCertificationInfo>() {
            @Override
            public GroupCertificationInfo load(Long userId) {
                return ChatRepository.getInstance().loadUser(userId);
            }
        });
        // groupInfoCache maps ids to UserCertificationInfo through loadGroup, with the same size
        // cap.
        groupInfoCache = CacheBuilder.newBuilder().maximumSize(11000).build(new CacheLoader<Long, UserCertificationInfo>() {
            @Override
            public UserCertificationInfo load(Long groupId) {
                return ChatRepository.getInstance().loadGroup(groupId);
            }
        });
    }

    /**
     * Writes through: the entry goes into the cache first and is then saved with ChatRepository.
     */
    public void putUserInfo(long userId, GroupCertificationInfo userInfo) {
        userInfoCache.put(userId, userInfo);
        ChatRepository.getInstance().saveUser(userInfo);
    }

    public GroupCertificationInfo getUserInfo(long userId) {
        GroupCertificationInfo userInfo;
        try {
            // get is called up to three times; after the first call, each call is a cache hit
            // unless the entry was evicted in between. A record whose getGroupId is 0 reads as
            // null.
            if (userInfoCache.get(userId) != null && userInfoCache.get(userId).getGroupId() != 0) {
                userInfo = userInfoCache.get(userId);
            } else {
                userInfo = null;
            }
        } catch (ExecutionException e) {
            userInfo = null;
            e.printStackTrace();
        }
        return userInfo;
    }

    /**
     * Saves the record with ChatRepository before caching it, the reverse of the order in
     * putUserInfo.
     */
    public void putGroupInfo(long groupId, UserCertificationInfo groupInfo) {
        ChatRepository.getInstance().saveGroup(groupInfo);
        groupInfoCache.put(groupId, groupInfo);
    }

    public UserCertificationInfo getGroupInfo(long groupId) {
        UserCertificationInfo groupInfo;
        try {
            // Same rule as getUserInfo, but the zero check is on getUid.
            if (groupInfoCache.get(groupId) != null && groupInfoCache.get(groupId).getUid() != 0) {
                groupInfo = groupInfoCache.get(groupId);
            } else {
                groupInfo = null;
            }
        } catch (ExecutionException e) {
            groupInfo = null;
            e.printStackTrace();
        }

        return groupInfo;
    }

    public String getUserToken() {
        return ChatRepository.getInstance().getCertifiedUserIds();
    }

    public String getSessionToken() {
        return ChatRepository.getInstance().getCertifiedGroupIds();
    }


    public static UserProfileCache getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The holder builds the instance, and with it both caches, on the first getInstance call.
     */
    private static class Holder {
        private static final UserProfileCache INSTANCE = new UserProfileCache();
    }
}
