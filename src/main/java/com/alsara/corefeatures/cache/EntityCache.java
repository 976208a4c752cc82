/*
 * Subclasses supply the account id, the codec and the storage table. getEntities reads memory
 * without triggering loads, fetches all remaining ids from storage in one call, and caches each
 * entry it decodes. getEntity instead goes through the Guava loader, which uses getAccountId()
 * rather than a caller-supplied account. The save methods write to storage and dispatch each id on
 * ObserverHub, but they leave the memory cache untouched.
 */
package com.alsara.corefeatures.cache;

import com.google.common.base.Optional;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.alsara.corefeatures.chat.codec.api.UserCodec;
import com.alsara.corefeatures.events2.ObserverHub;
import com.alsara.corefeatures.model.settings.NullAccount;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.sqlite.TextTable;
import com.alsara.lib.behind.client.util.Logger;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;

/**
 * Two-level lookup of AccountProfile by id: an in-memory Guava cache bounded to 11000 entries, backed
 * by a TextTable of encoded strings keyed by account and id.
 */
public abstract class EntityCache {

    private final LoadingCache<Long, AccountProfile> cache;

    {
        // Once more than 11000 entries are held, Guava evicts older ones; a later getEntity
        // reloads them from storage.
        cache = CacheBuilder.newBuilder().maximumSize(11000L).build(
                new CacheLoader<Long, AccountProfile>() {
                    @Override
                    public AccountProfile load(Long id) {
                        return loadEntity(id);
                    }
                });
    }

    protected EntityCache() {}

    public Map<Long, AccountProfile> getEntities(long accountId, Collection<Long> ids) {
        Map<Long, AccountProfile> result = new HashMap<>();

        Set<Long> remained = new HashSet<>();
        // Reads through asMap() do not invoke the loader, so a miss only marks the id for the
        // batch storage query.
        ConcurrentMap<Long, AccountProfile> asMap = cache.asMap();
        for (long id : ids) {
            AccountProfile privateChat = asMap.get(id);
            if (privateChat == null) {
                remained.add(id);
            } else {
                result.put(id, privateChat);
            }
        }

        if (!remained.isEmpty()) {
            // Storage is queried with the caller's accountId, which can differ from the
            // getAccountId() used by single loads.
            Map<Long, String> all = getStorage().getAll(accountId, remained);
            for (Map.Entry<Long, String> entry : all.entrySet()) {
                String value = entry.getValue();
                try {
                    AccountProfile entity = getSerializer().decode(value);
                    result.put(entry.getKey(), entity);
                    cache.put(entry.getKey(), entity);
                } catch (BankJsonException e) {
                    // An entry that fails to decode is logged and skipped; it is neither returned
                    // nor cached.
                    Logger.logError(e);
                }
            }
        }
        return result;
    }

    public AccountProfile getEntity(long id) {
        // A miss runs loadEntity. An id absent from storage caches NullAccount, so later calls
        // return it without touching storage until the entry is invalidated or cleared.
        return cache.getUnchecked(id);
    }

    public void invalidateEntity(long id) {
        cache.invalidate(id);
    }

    public void clear() {
        cache.invalidateAll();
        // cleanUp runs Guava's pending maintenance now instead of waiting for later cache
        // activity.
        cache.cleanUp();
    }

    public void saveEntity(long accountId, AccountProfile entity) {
        // Only storage is written, so a cached copy of this id stays stale until invalidateEntity
        // is called.
        getStorage().put(accountId, entity.getId(), getSerializer().encode(entity));
        getIndex().dispatchId(entity.getId());
    }

    public void saveEntities(long accountId, List<? extends AccountProfile> entities) {
        // An empty list returns early, so nothing is written and nothing is dispatched.
        if (entities.isEmpty()) {
            return;
        }
        Map<Long, String> idEntries = getSerializer().toIdMap(entities);
        getStorage().putAll(accountId, idEntries);
        indexEntities(entities);
    }

    public void updateEntities(long accountId, List<AccountProfile> entities) {
        if (entities.isEmpty()) {
            return;
        }
        Map<Long, String> idEntries = getSerializer().toIdMap(entities);
        // Differs from saveEntities only in using putAllIfAbsent for the storage write.
        getStorage().putAllIfAbsent(accountId, idEntries);
        indexEntities(entities);
    }

    protected abstract long getAccountId();

    protected abstract UserCodec getSerializer();

    protected abstract TextTable getStorage();

    private AccountProfile loadEntity(long id) {
        // The NullAccount default is what remains when decode throws.
        AccountProfile result = NullAccount.getInstance();
        Optional<String> opt = getStorage().get(getAccountId(), id);
        try {
            result = opt.isPresent() ? getSerializer().decode(opt.get()) : NullAccount.getInstance();
        } catch (BankJsonException e) {
            Logger.logError(e);
        }
        return result;
    }

    private ObserverHub getIndex() {
        return ObserverHub.getInstance();
    }

    private void indexEntities(List<? extends AccountProfile> entities) {
        for (AccountProfile entity : entities) {
            // One dispatch per entity, in list order.
            getIndex().dispatchId(entity.getId());
        }
    }

}
