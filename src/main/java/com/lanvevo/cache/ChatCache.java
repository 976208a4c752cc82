/*
 * Singleton account repository over EntityRepository for bots, general users and official
 * accounts. Most public methods are alternate names that pass straight to one inherited lookup, so
 * any of the names can be used interchangeably. The Optional forms return possibly empty results.
 * getBot(id, type), getGeneralUser and getOfficial go to the inherited getOrCreate methods. The
 * protected overrides supply the concrete BotInfo, ChatProfile and ContactInfo types, the group
 * alias lookup, and the singletons used as current user, account holder and entity cache.
 */
package com.lanvevo.cache;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.notify.bot.BotInfo;
import com.lanvevo.chat.notify.bot.ChatProfile;
import com.lanvevo.chat.notify.bot.ContactInfo;
import com.lanvevo.chat.store.UserCache;
import com.lanvevo.f.sync.ContactFacade;
import com.lanvevo.f.sync.ProfileSettingsSync;
import com.alsara.corefeatures.base2.CoreBase;
import com.alsara.corefeatures.cache.EntityCache;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.AccountInfo;
import com.alsara.corefeatures.model.settings.AccountRecord;
import com.alsara.corefeatures.model.settings.BotType;
import com.alsara.corefeatures.repository.EntityRepository;
import com.alsara.lib.behind.client.datamodel.ModelHolder;
import com.alsara.lib.behind.client.datamodel.entity.Details;

import java.util.Collection;
import java.util.Map;

/**
 * The app's account repository: bots, general users and official accounts, read through the
 * user cache.
 */
public final class ChatCache extends EntityRepository<BotInfo, ChatProfile, ContactInfo> {

    /**
     * Holder idiom: INSTANCE is built only when getInstance first loads this nested class, and the
     * JVM runs that class initialization once, even under concurrent first calls.
     */
    private static class InstanceHolder {
        private static final ChatCache INSTANCE = new ChatCache();
    }

    /**
     * Private so that the holder's instance stays the only one.
     */
    private ChatCache() {
    }

    public static ChatCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * findBotById and getBotInfo make the same call to the inherited getBot.
     */
    public Optional<BotInfo> findBotById(long id) {
        return getBot(id);
    }

    public Optional<BotInfo> getBotInfo(long id) {
        return getBot(id);
    }

    /**
     * Goes to getOrCreateBot; createBot below ignores the type and builds a BotInfo from the id
     * alone.
     */
    public BotInfo getBot(long id, BotType type) {
        return getOrCreateBot(id, type);
    }

    /**
     * getAll, getBotsByIds, getBotInfos and getCachedContacts all return the inherited getBots map
     * for the given ids.
     */
    public ImmutableMap<Long, BotInfo> getAll(Collection<Long> ids) {
        return getBots(ids);
    }

    public ImmutableMap<Long, BotInfo> getBotsByIds(Collection<Long> ids) {
        return getBots(ids);
    }

    public ImmutableMap<Long, BotInfo> getBotInfos(Collection<Long> ids) {
        return getBots(ids);
    }

    public ImmutableMap<Long, BotInfo> getCachedContacts(Collection<Long> ids) {
        return getBots(ids);
    }

    /**
     * findChat, getChatInfo, findGeneralUser and findProfile all return the inherited getGeneral
     * result.
     */
    public Optional<ChatProfile> findChat(long id) {
        return getGeneral(id);
    }

    public Optional<ChatProfile> getChatInfo(long id) {
        return getGeneral(id);
    }

    public Optional<ChatProfile> findGeneralUser(long id) {
        return getGeneral(id);
    }

    public Optional<ChatProfile> findProfile(long id) {
        return getGeneral(id);
    }

    /**
     * Unlike the Optional lookups above, getGeneralUser and getProfile(long) go to
     * getOrCreateGeneral.
     */
    public ChatProfile getGeneralUser(long id) {
        return getOrCreateGeneral(id);
    }

    public ChatProfile getProfile(long id) {
        return getOrCreateGeneral(id);
    }

    public ContactInfo getOfficial(long id) {
        return getOrCreateOfficial(id);
    }

    /**
     * Not a twin of getProfile(long): this overload returns an AccountInfo chosen by account type
     * and bot type through getByKind.
     */
    public AccountInfo getProfile(long id, AccountProfile.AccountType type, BotType botType) {
        return getByKind(id, type, botType);
    }

    /**
     * getContact, getAccount and getChatProfile make the same getRecord call.
     */
    public AccountProfile getContact(long id) {
        return getRecord(id);
    }

    public AccountProfile getAccount(long id) {
        return getRecord(id);
    }

    public AccountProfile getChatProfile(long id) {
        return getRecord(id);
    }

    /** The stored account, or a placeholder when none is held. */
    public AccountProfile peekContact(long id) {
        return getOrPlaceholder(id);
    }

    /**
     * getContacts and the four methods after it are five names for the inherited getRecords map.
     */
    public Map<Long, AccountProfile> getContacts(Collection<Long> ids) {
        return getRecords(ids);
    }

    public Map<Long, AccountProfile> getAccounts(Collection<Long> ids) {
        return getRecords(ids);
    }

    public Map<Long, AccountProfile> getAccountsById(Collection<Long> ids) {
        return getRecords(ids);
    }

    public Map<Long, AccountProfile> getAccountsByIds(Collection<Long> ids) {
        return getRecords(ids);
    }

    public Map<Long, AccountProfile> getAccountMap(Collection<Long> ids) {
        return getRecords(ids);
    }

    public Optional<AccountRecord> getAccountRecord(long id) {
        return getSummary(id);
    }

    public Details loadDetails(long groupId, long userId) {
        // The arguments swap order here: loadDetails(7, 42), with group 7 and user 42, calls
        // getDisplayInfoWithAlias(42, 7).
        return getDisplayInfoWithAlias(userId, groupId);
    }

    @Override
    protected BotInfo createBot(long id, BotType type) {
        // The type argument is not used; every bot is built from its id only.
        return new BotInfo(id);
    }

    @Override
    protected ChatProfile createGeneral(long id) {
        return new ChatProfile(id);
    }

    @Override
    protected ContactInfo createOfficial(long id) {
        return new ContactInfo(id);
    }

    /** The user's alias in the group. */
    @Override
    protected Optional<String> findAlias(long id, long groupId) {
        // findName takes the group id first, so findAlias(42, 7) for user 42 in group 7 asks for
        // findName(7, 42).
        return ContactFacade.getInstance().findName(groupId, id);
    }

    @Override
    public CoreBase getCurrentUser() {
        // The current user is the ProfileSettingsSync singleton.
        return ProfileSettingsSync.getInstance();
    }

    @Override
    protected ModelHolder getAccount() {
        // The account holder is the ChatHistoryStore singleton.
        return ChatHistoryStore.getInstance();
    }

    @Override
    protected EntityCache getDataStore() {
        // Entities are kept in the UserCache singleton.
        return UserCache.getInstance();
    }
}
