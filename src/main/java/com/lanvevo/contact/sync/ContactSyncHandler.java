/*
 * Applies incoming contact, bot, official-account, presence and card data to stored profiles, and
 * saves them, in most paths only when they changed. Most public handlers look profiles up through
 * ChatCache or UserCache and branch on the account type (GENERAL, BOT or OFFICIAL). They then
 * apply the incoming item through a node or updater built by EntityFactory, MemberFactory,
 * ProfileFactory, ChatFactory or MapperFactory. A true result from apply or update means the
 * profile was altered, and the profile is then written at once through saveProfile or collected
 * for a single saveContacts call. Writes other than the static handleBlockList go to UserCache
 * under getCurrentId, and the class is reached only through the lazily created singleton from
 * getInstance.
 */
package com.lanvevo.contact.sync;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.lanvevo.chat.convert.user.BotInfoConverter;
import com.lanvevo.cache.ChatCache;
import com.lanvevo.chat.store.UserCache;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.n.d.b.cards.card.CardMessage;
import com.lanvevo.chat.notify.bot.AppBotInfo;
import com.lanvevo.chat.notify.bot.BotInfo;
import com.lanvevo.chat.notify.bot.ChatProfile;
import com.lanvevo.chat.notify.bot.ContactInfo;
import com.lanvevo.events.BlockEventPoster;
import com.lanvevo.f.sync.GroupManager;
import com.lanvevo.f.sync.ProfileSettingsSync;
import com.lanvevo.f.m.mapper.ChatFactory;
import com.lanvevo.f.m.mapper.EntityFactory;
import com.lanvevo.f.m.mapper.MapperFactory;
import com.lanvevo.f.m.mapper.MemberFactory;
import com.lanvevo.f.m.mapper.ProfileFactory;
import com.lanvevo.chat.message.ExtendedChatMessage;
import com.lanvevo.chat.message.PrivateChatMessage;
import com.lanvevo.f.o.a.c.c.a.updates.ExtendedUpdate;
import com.lanvevo.f.o.a.c.c.a.updates.GeneralUpdate;
import com.lanvevo.f.o.a.c.c.a.updates.UpdateBase;
import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model.GroupChatList;
import com.lanvevo.core.chat.room.data.model.member.list.item.BotChatEntry;
import com.lanvevo.core.chat.room.data.model.member.list.item.ChatEntry;
import com.lanvevo.core.chat.room.data.model.member.list.item.PrivateChatEntry;
import com.lanvevo.core.chat.room.data.model.detail.ChatDetail;
import com.lanvevo.client.service.api.remote.call.response.contact.ChatList;
import com.lanvevo.client.service.api.remote.call.response.contact.ContactDetailHolder;
import com.lanvevo.client.service.api.remote.call.response.contact.ContactProfile;
import com.lanvevo.f.o.a.b.b.a.holder.FlaggedEvent;
import com.lanvevo.f.o.a.b.b.a.holder.ListPager;
import com.lanvevo.client.service.api.remote.call.response.chat.ChatHistoryModel;
import com.lanvevo.f.o.a.b.b.a.state.MemberLists;
import com.lanvevo.f.o.a.b.b.a.c.a.ChatContactList;
import com.lanvevo.f.o.a.b.b.a.c.a.ChatGroupList;
import com.lanvevo.f.o.a.b.b.a.c.a.ChatMessageList;
import com.lanvevo.f.o.a.b.b.a.b.GroupMemberList;
import com.lanvevo.f.o.a.b.b.a.d.ContactApplyHolder;
import com.lanvevo.f.o.a.b.b.a.d.ContactGroupMember;
import com.lanvevo.f.o.a.b.b.a.d.ContactListHolder;
import com.lanvevo.f.o.a.b.b.a.d.ContactMapHolder;
import com.lanvevo.wallet.session.ItemListState;
import com.lanvevo.core.util.OptionalIdUtil;
import com.lanvevo.core.util.ReadableItemUtil;
import com.alsara.corefeatures.base2.ContactSettingBase;
import com.alsara.corefeatures.core.NetworkCachedModel;
import com.alsara.corefeatures.chat.message2.ListResult;
import com.alsara.corefeatures.chat.message2.MessageInfo;
import com.alsara.corefeatures.chat.receipt.MessageRecord;
import com.alsara.corefeatures.userentry.UserEntry;
import com.alsara.corefeatures.server.data.common.model.ChatRecord;
import com.alsara.corefeatures.server.data.common.model.ServerUserData;
import com.alsara.corefeatures.changes.ChangeEvent;
import com.alsara.corefeatures.changes.SyncResponse;
import com.alsara.corefeatures.items.DetailedItem;
import com.alsara.corefeatures.items.sequenced.CountedItem;
import com.alsara.corefeatures.items.sequenced.SequencedItem;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.card.BotUserCardContent;
import com.alsara.corefeatures.model.chat.card.CardContent;
import com.alsara.corefeatures.model.chat.systemmessage.type.CardType;
import com.alsara.corefeatures.model.chat.message.AbstractChatMessage;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.AccountBase;
import com.alsara.corefeatures.model.settings.AccountInfo;
import com.alsara.corefeatures.model.settings.AccountRecord;
import com.alsara.corefeatures.model.settings.BotType;
import com.alsara.corefeatures.model.settings.MutableAccount;
import com.alsara.corefeatures.model.settings.OnlineState;
import com.alsara.corefeatures.server.data.common.model.PartialProfile;
import com.alsara.corefeatures.presence.ImplicitOfflinePresence;
import com.alsara.corefeatures.presence.OfflinePresence;
import com.alsara.corefeatures.presence.OnlinePresence;
import com.alsara.corefeatures.presence.Presence;
import com.alsara.corefeatures.presence.PresenceList;
import com.alsara.lib.behind.client.datamodel.a.TimedFlag;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ContactSyncHandler extends ContactSettingBase {


    /**
     * Private, so the instance held by InstanceHolder is the only one that can be created.
     */
    private ContactSyncHandler() {
    }

    /**
     * Holder idiom: INSTANCE is built when InstanceHolder is first initialized, which happens on
     * the first call here, and JVM class-initialization rules make that construction run once even
     * when threads race on the first call.
     */
    public static ContactSyncHandler getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Static and independent of the singleton: it reads and writes through GroupManager rather
     * than UserCache. The record's getMessageId is treated as the sender id. For example, with
     * messageId 42 and current user 7, profile 42 gets the record's subject as its name and is
     * saved without comparing against the old name; a record whose id equals the current user id
     * is ignored.
     */
    public static void handleBlockList(MessageRecord record) {
        long senderId = record.getMessageId();
        if (ChatHistoryStore.getInstance().getCurrentUserId() != senderId) {//不是自己发送的
            GroupManager contactController = GroupManager.getInstance();
            AccountProfile contactInfo = contactController.getProfileInfo(senderId);
            // When the lookup reports isNull, a new MutableAccount keyed by senderId is used
            // instead, so the name is stored on a record carrying that id.
            if (contactInfo.isNull()) {
                contactInfo = new MutableAccount(senderId);
            }
            contactInfo.withName(record.getSubject());
            contactController.saveProfile(contactInfo);
        }
    }

    /**
     * Acts only on contacts already in ChatCache. GENERAL profiles go through resetDefaults and
     * BOT profiles through reset, each saved without a change check; OFFICIAL and any other type
     * are left untouched.
     */
    public void resetConversation(long userId) {
        Optional<AccountInfo> value = findOptionalContact(userId);
        if (value.isPresent()) {
            switch (value.get().getType()) {
                case GENERAL:
                    final ChatProfile contactInfo = (ChatProfile) value.get();
                    contactInfo.resetDefaults();
                    saveProfile(contactInfo);
                    break;
                case BOT:
                    BotInfo botInfo = (BotInfo) value.get();
                    botInfo.reset();
                    saveProfile(botInfo);
                    break;
                default:
                    break;
            }
        }
    }

    public void updateBotSetting(long botId, boolean isWelcomeOpen) {
        // The bot is always fetched as NORMAL_BOT, whatever kind of bot is stored under botId.
        BotInfo storedBot = getContactManager().getBot(botId, BotType.NORMAL_BOT);
        // The deadline is server time plus the retention constant, e.g. server time T gives T +
        // ONE_WEEK_RETENTION_MILLIS, so it follows the server clock rather than the device clock.
        long dueTime = NetUtils.getServerTime() + NetworkCachedModel.ONE_WEEK_RETENTION_MILLIS;
        // The object returned by setCover is what gets saved, and there is no change check, so
        // every call writes.
        saveProfile(storedBot.setCover(new TimedFlag(isWelcomeOpen, dueTime)));
    }

    /**
     * The isDefault check makes repeated calls cheap: only the first call on a non-default cached
     * contact writes; absent contacts cause no write.
     */
    public void refreshStatus(long userId) {
        Optional<AccountInfo> value = findOptionalContact(userId);
        if (value.isPresent() && !value.get().isDefault()) {
            saveProfile(value.get().markDefault());
        }
    }

    /**
     * The record is kept and flagged through markSelected. A contact missing from the cache, or
     * already selected, causes no write.
     */
    @Override
    public void removeContact(long id) {
        Optional<AccountInfo> value = findOptionalContact(id);
        if (value.isPresent() && !value.get().isSelected()) {
            saveProfile(value.get().markSelected());
        }
    }

    @Override
    protected void saveProfile(AccountProfile contactInfo) {
        getContactStore().saveEntity(getCurrentId(), contactInfo);
    }

    /**
     * Null or empty lists are skipped, which lets callers pass their collected list without
     * checking it first; otherwise the whole batch goes to UserCache in one saveEntities call.
     */
    public void saveContacts(List<? extends AccountProfile> newContacts) {
        if (newContacts != null && !newContacts.isEmpty()) {
            getContactStore().saveEntities(getCurrentId(), newContacts);
        }
    }

    /**
     * An empty remark is ignored, so this path cannot clear a remark. The comparison is
     * case-sensitive: a stored "Bob" with remark "bob" counts as different and is saved.
     */
    public void updateRemark(long userId, String remark) {
        AccountProfile contactInfo = getContactManager().getGeneralUser(userId);
        if (!StringUtils.isEmpty(remark) && !StringUtils.equalsCaseSensitive(contactInfo.getRemark(), remark)) {
            saveProfile(contactInfo.withRemark(remark));
        }
    }

    /**
     * Unlike updateRemark there is no emptiness check; the only condition for a write is a
     * case-sensitive difference from the stored name.
     */
    public void updateNickname(long userId, String nickname) {
        AccountProfile contactInfo = getContactManager().getContact(userId);
        if (!StringUtils.equalsCaseSensitive(contactInfo.getName(), nickname)) {
            saveProfile(contactInfo.withName(nickname));
        }
    }

    /**
     * peekContact is used here instead of getContact. Found contacts get the new name; ids
     * reported as isNull become a new MutableAccount holding the id, the name and an empty third
     * argument. Every entry is added without comparing names, and all are saved in one batch; an
     * empty map writes nothing.
     */
    public void saveContactNames(Map<Long, String> contactNames) {
        if (!contactNames.isEmpty()) {
            List<AccountProfile> contactInfos = new ArrayList<>();
            for (Map.Entry<Long, String> entry : contactNames.entrySet()) {
                long userId = entry.getKey();
                AccountProfile contact = getContactManager().peekContact(userId);
                if (!contact.isNull()) {

                    contact.withName(entry.getValue());
                    contactInfos.add(contact);
                } else {
                    contactInfos.add(new MutableAccount(userId, entry.getValue(), ""));
                }
            }
            saveContacts(contactInfos);
        }
    }

    /**
     * The badge node built from the event decides whether the contact changed; only a true result
     * leads to a write. saveContactEvents repeats this logic for many events with one batch save.
     */
    @Override
    public void saveSetting(AccountRecord event) {
        AccountProfile contactInfo = getContactManager().getContact(event.getId());
        boolean b = ProfileFactory.createBadgeNode(event).apply(contactInfo);
        if(b){
            saveProfile(contactInfo);
        }
    }

    public void handleBotUpdate(MessageInfo systemMessage) {
        // getSession is passed as the BotType, so the same bot id can resolve to a different bot
        // class depending on the message's session value.
        BotInfo storedBot = resolveBotType(systemMessage.getBotId(), systemMessage.getSession());
        BotInfo updatedBot = storedBot;
        if (getPermissionChecker().createUpdater(systemMessage).update(updatedBot)) {
            saveProfile(storedBot);
        }
    }

    /**
     * Two lookup routes: with a type code the profile is loaded by type through
     * ChatCache.getProfile, otherwise only an already cached contact is used. The chosen profile's
     * type then selects EntityFactory, the MapperFactory updater or MemberFactory, and only a
     * reported change is saved.
     */
    public void handleChatDetail(ChatDetail entity) {
        Optional<AccountInfo> contactInfo = Optional.absent();
        // 带类型时按类型加载，否则从缓存查找
        if (entity.getTypeCode().isPresent()) {
            AccountProfile.AccountType type = AccountProfile.AccountType.from(entity.getTypeCode().get());
            // A type code that decodes to UNKNOWN leaves contactInfo absent, so the entity is
            // dropped even if its id is cached.
            if (AccountProfile.AccountType.UNKNOWN != type) {
                contactInfo = Optional.<AccountInfo>of(loadByType(entity.getId(), type, entity.getBotType()));
            }
        } else {
            contactInfo = findOptionalContact(entity.getId());
        }
        if (contactInfo.isPresent()) {
            switch (contactInfo.get().getType()) {
                case GENERAL:
                    final ChatProfile storedUser = (ChatProfile) contactInfo.get();
                    boolean isUpdate = EntityFactory.createConversationNode(entity).apply(storedUser);
                    if (isUpdate) {
                        saveProfile(storedUser);
                        // The event is posted only after the save, so the profile is already
                        // stored when BlockEventPoster receives it; bot and official updates post
                        // nothing.
                        BlockEventPoster.getInstance().postBlockEntry(storedUser);
                    }
                    break;
                case BOT:
                    BotInfo storedBot = (BotInfo) contactInfo.get();
                    if (getPermissionChecker().createChatInfoUpdater(entity).update(storedBot)) {
                        saveProfile(storedBot);
                    }
                    break;
                case OFFICIAL:
                    ContactInfo officialInfo = (ContactInfo) contactInfo.get();

                    if (MemberFactory.createInviteNode(entity).apply(officialInfo)) {
                        saveProfile(officialInfo);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * The entry kind chooses both the subclass cast and the loader: loadGeneral for GENERAL,
     * resolveBotType with the contact's binding as BotType for BOT, and loadOfficial for OFFICIAL.
     * Each changed profile is saved on its own rather than batched.
     */
    public void handleContactEntry(ContactProfile.ContactEntry entry) {
        switch (entry.getKind()) {
            case GENERAL:
                final ChatProfile storedUser = loadGeneral(entry.getId());
                if (EntityFactory.createSessionNode((ContactProfile.GeneralContact) entry).apply(storedUser)) {
                    saveProfile(storedUser);
                }
                break;
            case BOT:
                ContactProfile.BotContact contact = (ContactProfile.BotContact) entry;
                BotInfo storedBot = resolveBotType(contact.getId(), contact.getBinding());
                if (getPermissionChecker().createAvatarSync(contact).update(storedBot)) {
                    saveProfile(storedBot);
                }
                break;
            case OFFICIAL:

                ContactInfo oStoredUser = loadOfficial(entry.getId());
                if (MemberFactory.createRoleNode((ContactProfile.OfficialContact) entry).apply(oStoredUser)) {
                    saveProfile(oStoredUser);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Entries of kind UNKNOWN are skipped; the rest are loaded with NORMAL_BOT as bot type, passed
     * through the avatar node, and only changed ones are saved together at the end.
     */
    public void handleProfileEntries(MemberLists entries) {
        List<AccountInfo> infos = new ArrayList<>();
        for (ChatRecord entry : entries.getMembers()) {
            if (AccountProfile.AccountType.UNKNOWN != entry.getKind()) {
                AccountInfo contactInfo = loadByType(entry.time(), entry.getKind(), BotType.NORMAL_BOT);
                if (ProfileFactory.createAvatarNode(entry).apply(contactInfo)) {
                    infos.add(contactInfo);
                }
            }
        }
        saveContacts(infos);
    }

    /**
     * Loads the general profile for the apply item and saves it only when the call node reports a
     * change.
     */
    public void handleBlockList(ContactApplyHolder.ContactApplyItem item) {
        ChatProfile storedUser = loadGeneral(item.getId());

        if (EntityFactory.createCallNode(item).apply(storedUser)) {
            saveProfile(storedUser);
        }
    }

    /**
     * All stored users for the page are fetched in one getAvailableUsers call, and each entry is
     * matched against that map. A missing id or a stored record of another type yields a fresh
     * object: entry 5 of kind GENERAL whose stored record is a BOT resolves to a new
     * ChatProfile(5). Kinds other than GENERAL and BOT are ignored.
     */
    public void handleContactsUpdate(ListPager pager) {
        ImmutableMap<Long, AccountInfo> storedUsers = getContactStore().getAvailableUsers(OptionalIdUtil.toIdSet(pager.getResults()));
        List<AccountInfo> newContacts = new ArrayList<>();
        for (ChatEntry entry : pager.getResults()) {
            long id = entry.getId();
            switch (entry.getKind()) {
                case GENERAL:
                    final ChatProfile storedUser = resolveGeneral(id, storedUsers);
                    if (EntityFactory.createPresenceNode((PrivateChatEntry) entry).apply(storedUser)) {
                        newContacts.add(storedUser);
                    }
                    break;
                case BOT:
                    final BotInfo storedBot = resolveBot(id, BotType.NORMAL_BOT, storedUsers);
                    if (getPermissionChecker().createUpdater((DetailedItem) entry).update(storedBot)) {
                        newContacts.add(storedBot);
                    }
                    break;
                default:
                    break;
            }
        }
        saveContacts(newContacts);
    }

    /**
     * Splits the batch by kind so general users and bots each need one UserCache lookup inside
     * their helper; the combined list holds general results first, then bots. An empty list does
     * nothing, and other kinds are dropped.
     */
    public void handleRelationUpdates(List<SequencedItem> data) {
        if (!data.isEmpty()) {
            List<AccountProfile> infos = new ArrayList<>();
            List<BotChatEntry> infoEntities = new ArrayList<>();
            List<CountedItem> botEntities = new ArrayList<>();
            for (SequencedItem entity : data) {
                switch (entity.getKind()) {
                    case GENERAL:
                        infoEntities.add((BotChatEntry) entity);
                        break;
                    case BOT:
                        botEntities.add((CountedItem) entity);
                        break;
                    default:
                        break;
                }
            }
            infos.addAll(resolveGeneralContacts(infoEntities));
            infos.addAll(resolveBots(botEntities));
            saveContacts(infos);
        }

    }

    /**
     * Each profile is loaded with the item's own kind and binding, and the casts below rely on
     * ChatCache.getProfile returning the subclass that matches that kind. Items of any other kind
     * are loaded but never added, so they are not saved.
     */
    public void handleGroupEvent(ChatList list) {
        List<AccountInfo> infos = new ArrayList<>();
        for (ChatList.ChatListItem entity : list.getChats()) {
            AccountInfo contactInfo = loadByType(entity.getChatId(), entity.getKind(), entity.getBinding());
            switch (entity.getKind()) {
                case GENERAL:
                    if (EntityFactory.createFileInfoNode(entity).apply((ChatProfile) contactInfo)) {
                        infos.add(contactInfo);
                    }
                    break;
                case BOT:
                    if (getPermissionChecker().createGroupSync(entity).update((BotInfo) contactInfo)) {
                        infos.add(contactInfo);
                    }

                    break;
                case OFFICIAL:
                    if (MemberFactory.createGroupInfoNode(entity).apply((ContactInfo) contactInfo)) {
                        infos.add(contactInfo);
                    }

                    break;
                default:
                    break;
            }
        }
        saveContacts(infos);
    }

    /**
     * Only ids already present in UserCache are touched; an event whose id is missing is skipped
     * instead of creating a record. The branch follows the stored profile's type, and BOT profiles
     * are ignored.
     */
    public void handleFlaggedEvents(ItemListState batch) {
        List<AccountProfile> infos = new ArrayList<>();
        ImmutableList<FlaggedEvent> events = batch.getEvents();
        Map<Long, AccountProfile> storedUsers = getContactStore().getEntities(getCurrentId(), OptionalIdUtil.toIdSet(events));
        for (FlaggedEvent entity : events) {
            AccountProfile contact = storedUsers.get(entity.getId());
            if (contact != null) {
                switch (contact.getType()) {
                    case GENERAL:
                        if (EntityFactory.createTimeNode(entity).apply((ChatProfile) contact)) {
                            infos.add(contact);
                        }
                        break;
                    case OFFICIAL:
                        if (MemberFactory.createKeyNode(entity).apply((ContactInfo) contact)) {
                            infos.add(contact);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        saveContacts(infos);
    }

    public void handleGroupInvite(ContactDetailHolder holder) {
        Optional<AccountInfo> contactInfo = findOptionalContact(holder.getRequest().getId());
        // Fully qualified because the imported Presence refers to the presence package, not to
        // userentry.
        com.alsara.corefeatures.userentry.Presence presence = holder.getDetail();
        if (contactInfo.isPresent()) {
            // GENERAL and OFFICIAL share one path because both are handled as AccountBase by the
            // status node; other types are ignored.
            switch (contactInfo.get().getType()) {
                case GENERAL:
                case OFFICIAL:
                    AccountBase profile = (AccountBase) contactInfo.get();
                    if (ChatFactory.createStatusNode(presence).update(profile)) {
                        saveProfile(profile);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Null or empty event lists are skipped. Each event needs its own cache lookup, and only
     * contacts whose status node reports a change are collected for one save.
     */
    public void handleBlockList(ItemListState event) {
        if (event.getEvents() != null && !event.getEvents().isEmpty()) {
            ImmutableList<FlaggedEvent> data = event.getEvents();
            List<AccountInfo> contactInfos = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                FlaggedEvent entity = data.get(i);
                Optional<AccountInfo> contact = findOptionalContact(entity.getId());
                if (contact.isPresent()) {
                    switch (contact.get().getType()) {
                        case GENERAL:
                        case OFFICIAL:
                            AccountBase updateUser = (AccountBase) contact.get();
                            if (ChatFactory.createStatusNode(entity).update(updateUser)) {
                                contactInfos.add(updateUser);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            saveContacts(contactInfos);
        }
    }

    /**
     * Each status is cast to its matching presence subclass; unlisted statuses are ignored.
     */
    public void applyPresence(Presence event) {
        switch (event.getStatus()) {
            case ONLINE:
                applyOnlineStatus((OnlinePresence) event);
                break;
            case OFFLINE_WITH_EXPLICIT_LAST_ACTIVE_TIME:
                // The cast's static type makes overload resolution pick the private
                // dispatch(OfflinePresence), not the public dispatch(PresenceList).
                dispatch((OfflinePresence) event);
                break;
            case OFFLINE_WITH_IMPLICIT_LAST_ACTIVE_TIME:
                applyOfficialStatus((ImplicitOfflinePresence) event);
                break;
            default:
                break;
        }
    }

    /**
     * Contacts are fetched in one getContacts call; presences whose id is not in the result are
     * skipped, and only GENERAL or OFFICIAL contacts changed by the settings node are saved in one
     * batch.
     */
    public void dispatch(PresenceList data) {
        List<Presence> presenceEntities = data.getPresences();
        ImmutableList<Long> ids = OptionalIdUtil.toIdList(presenceEntities);
        Map<Long, AccountProfile> contactInfos = getContactManager().getContacts(ids);
        List<AccountProfile> newContacts = new ArrayList<>();
        for (Presence entity : presenceEntities) {
            long userId = entity.getId();
            if (contactInfos.containsKey(userId)) {
                AccountProfile contact = contactInfos.get(userId);
                switch (contact.getType()) {
                    case GENERAL:
                    case OFFICIAL:
                        if (ChatFactory.createSettingsNode(entity).update((AccountBase) contact)) {
                            newContacts.add(contact);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        saveContacts(newContacts);
    }

    /**
     * Ids with no cached contact become new bots converted from the member model and are always
     * added. Cached ones are cast to BotInfo, which assumes every cached record for a member id is
     * a bot, and are added only when the message sync reports a change.
     */
    public void handleMemberList(GroupMemberList model) {
        ImmutableList.Builder<AccountProfile> builder = new ImmutableList.Builder<>();
        Set<Long> ids = OptionalIdUtil.toIdSet(model.getMembers());
        Map<Long, ? extends AccountProfile> storedBots = getContactManager().getCachedContacts(ids);
        // The raw Iterator yields Object, hence the explicit cast on each element.
        for (Iterator localIterator = model.getMembers().iterator(); localIterator.hasNext(); ) {
            GroupMemberList.GroupMember entity = (GroupMemberList.GroupMember) localIterator.next();
            BotInfo updatedBot = null;
            long id = entity.getId();
            BotInfo storedBot = (BotInfo) storedBots.get(id);
            if (null == storedBot) {
                updatedBot = BotInfoConverter.fromBotModel(entity);
                builder.add(updatedBot);
            } else if (getPermissionChecker().createMessageSync(entity).update(storedBot)) {
                builder.add(storedBot);
            }
        }
        ImmutableList<AccountProfile> newContacts = builder.build();
        if (!newContacts.isEmpty()) {
            saveContacts(newContacts);
        }
    }

    /**
     * Messages, groups and contacts share saveAll: their senders are collected and each sender's
     * profile is updated through the badge node, then saved in one batch.
     */
    public void handleChatMessages(ChatMessageList list) {
        saveAll(list.getMessages());
    }

    public void dispatch(ChatGroupList holder) {
        saveAll(holder.getGroups());
    }

    public void dispatch(ChatContactList holder) {
        saveAll(holder.getContacts());
    }

    /**
     * Same pattern as handleMemberList, but new bots are built from the list item model.
     */
    public void handleListResult(ListResult result) {
        Set<Long> ids = OptionalIdUtil.toIdSet(result.getItems());
        Map<Long, ? extends AccountProfile> storedBots = getContactManager().getCachedContacts(ids);
        ImmutableList.Builder<AccountProfile> builder = new ImmutableList.Builder<>();
        for (Iterator localIterator = result.getItems().iterator(); localIterator.hasNext(); ) {
            ListResult.ListItem item = (ListResult.ListItem) localIterator.next();
            BotInfo updatedBot = null;
            long id = item.getId();
            BotInfo storedBot = (BotInfo) storedBots.get(id);
            if (null == storedBot) {
                updatedBot = BotInfoConverter.fromGroupModel(item);
                builder.add(updatedBot);
            } else if (getPermissionChecker().createMemberSync(item).update(storedBot)) {
                builder.add(storedBot);
            }
        }
        // The raw ImmutableList is accepted by saveContacts through an unchecked conversion.
        ImmutableList newContacts = builder.build();
        if (!newContacts.isEmpty()) {

            saveContacts(newContacts);
        }
    }

    /**
     * Runs only when UserCache holds no entity for the card's user, so card data never overwrites
     * an existing contact; the profile is then loaded through ChatCache and saved if the settings
     * node changes it.
     */
    public void handlePersonalCard(CardMessage message) {
        AccountProfile myContact = getContactStore().getEntity(message.getUserId());
        if (myContact.isNull()) {
            ChatProfile updatedUser = null;

            updatedUser = loadGeneral(message.getUserId());

            if (EntityFactory.createSettingsNode(message).apply(updatedUser)) {
                saveProfile(updatedUser);
            }
        }
    }

    /**
     * Bot counterpart of handlePersonalCard: acts only when no entity is stored for the id, and
     * always resolves the bot as NORMAL_BOT.
     */
    public void handleBotCard(BotUserCardContent message) {

        AccountProfile myContact = getContactStore().getEntity(message.getId());
        if (myContact.isNull()) {
            BotInfo updatedBot = null;

            updatedBot = resolveBotType(message.getId(), BotType.NORMAL_BOT);

            if (getPermissionChecker().createChatSync(message).update(updatedBot)) {
                saveProfile(updatedBot);
            }
        }
    }

    /**
     * A PERSONAL_CARD is handled only when its card type is USER_CARD; other card types and
     * content types are ignored.
     */
    public void handleCardMessage(MessageContent message) {
        switch (message.getContentType()) {
            case PERSONAL_CARD:
                if (CardType.USER_CARD == ((CardContent) message).getCardType()) {
                    handlePersonalCard((CardMessage) message);
                }
                break;
            case BOT_USER_CARD:
                handleBotCard((BotUserCardContent) message);
                break;
            default:
                break;
        }
    }

    /**
     * Only ADDED_OR_CHANGED events are applied; every other change kind is ignored. GENERAL
     * updates go through the receipt node, BOT updates through the settings sync with NORMAL_BOT,
     * and changed profiles are saved together once.
     */
    public void handleChangeBatch(SyncResponse.ChangeBatch replace) {
        List<AccountInfo> infos = new ArrayList<>();

        for (ChangeEvent entity : replace.getEvents()) {
            if (ChangeEvent.ChangeKind.ADDED_OR_CHANGED == entity.getChangeKind()) {
                UpdateBase updateEntity = (UpdateBase) entity;
                switch (updateEntity.getType()) {
                    case GENERAL:

                        ChatProfile contact = loadGeneral(entity.getId());

                        if (EntityFactory.createReceiptNode((GeneralUpdate) updateEntity).apply(contact)) {
                            infos.add(contact);
                        }
                        break;
                    case BOT:
                        BotInfo updatedBot = resolveBotType(entity.getId(), BotType.NORMAL_BOT);
                        if (getPermissionChecker().createSettingsSync((ExtendedUpdate) entity).update(updatedBot)) {
                            infos.add(updatedBot);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        if (!infos.isEmpty()) {
            saveContacts(infos);
        }
    }

    /**
     * Gathers changes from three sources into one list: the applies (GENERAL only), then the
     * contacts and recommended lists, each skipped when null, so a single save covers all of them.
     */
    public void handleGroupInfo(ContactListHolder holder) {
        List<AccountInfo> infos = new ArrayList<>();

        for (ContactListHolder.ContactRequestItem entity : holder.getApplies()) {
            AccountInfo contact;
            switch (entity.getSource()) {
                case GENERAL:
                    contact = loadGeneral(entity.getId());
                    if (EntityFactory.createTopicNode(entity).apply((ChatProfile) contact)) {
                        infos.add(contact);
                    }
                    break;
                default:
                    break;
            }
        }
        if (null != holder.getContacts()) {
            collectContacts(holder.getContacts(), infos);
        }
        if (null != holder.getRecommended()) {
            collectContacts(holder.getRecommended(), infos);
        }

        if (!infos.isEmpty()) {
            saveContacts(infos);
        }
    }

    /**
     * Appends to the caller's list in place. Null groups and groups with null or empty member
     * lists are skipped, and only members whose role is GENERAL are loaded and passed through the
     * link node.
     */
    private void collectContacts(List<com.lanvevo.f.o.a.b.b.a.d.ContactInfo> contacts, List<AccountInfo> infos) {
        for (int i = 0; i < contacts.size(); i++) {
            com.lanvevo.f.o.a.b.b.a.d.ContactInfo group = contacts.get(i);
            if (group != null && group.getMembers() != null && !group.getMembers().isEmpty()) {
                for (int j = 0; j < group.getMembers().size(); j++) {
                    ContactGroupMember member = group.getMembers().get(j);
                    if (member.getRole() == AccountProfile.AccountType.GENERAL) {
                        ChatProfile contact = loadGeneral(member.getId());
                        if (EntityFactory.createLinkNode(member).apply(contact)) {
                            infos.add(contact);
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the map's values are used; the String keys are ignored. GENERAL users are updated
     * through the device node and changed ones saved together; other user types are skipped.
     */
    public void applyOfficialStatus(ContactMapHolder holder) {
        ImmutableMap<String, ServerUserData> map = holder.getGroupMap();
        if (map.size() > 0) {
            List<ServerUserData> data = new ArrayList<>(map.values());
            if (data.size() > 0) {
                List<AccountInfo> newModels = new ArrayList<>();
                for (ServerUserData model : data) {
                    ChatProfile contact;
                    switch (model.getUserType()) {
                        case GENERAL:

                            contact = loadGeneral(model.getId());
                            if (EntityFactory.createDeviceNode(model).apply(contact)) {
                                newModels.add(contact);
                            }
                            break;
                        default:
                            break;
                    }
                }

                if (!newModels.isEmpty()) {
                    saveContacts(newModels);
                }
            }
        }
    }

    /**
     * Single-record form of the map overload: null input does nothing, and only a GENERAL user
     * changed by the device node is saved.
     */
    public void applyOfficialStatus(ServerUserData data) {
        if (data != null) {
            List<AccountInfo> infos = new ArrayList<>();
            switch (data.getUserType()) {
                case GENERAL:

                    ChatProfile contact = loadGeneral(data.getId());
                    if (EntityFactory.createDeviceNode(data).apply(contact)) {
                        infos.add(contact);
                    }
                    break;
                default:
                    break;
            }
            if (!infos.isEmpty()) {
                saveContacts(infos);
            }
        }
    }

    public void handleUserChange(ExtendedChatMessage.QuoteInfo entity) {
        // Changes apply only to ids that ProfileSettingsSync currently lists as pending; quotes
        // for other ids are ignored.
        if (ProfileSettingsSync.getInstance().getPendingIds().contains(entity.getId())) {
            switch (AccountProfile.AccountType.from(entity.getTypeCode())) {
                case GENERAL:
                    applyGeneralUpdate(entity);
                    break;
                case BOT:
                    applyBotUpdate(entity);
                    break;
                case OFFICIAL:
                    applyOfficialUpdate(entity);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Stored users are fetched only for entities that pass filterDeletable; the rest miss in the
     * map and resolve to fresh objects. For example, an unknown GENERAL entity with id 9 becomes a
     * new ChatProfile(9). Each user type is cast to its own entry subclass before its node is
     * applied.
     */
    public void handleUserLikes(List<UserEntry.UserLike> usersLike) {

        List<AccountProfile> infos = new ArrayList<>();
        Set<Long> deletableUserIds = OptionalIdUtil.toIdSet(filterDeletable(usersLike));
        Map<Long, AccountProfile> storedUsers = getContactStore().getEntities(getCurrentId(), deletableUserIds);
        for (UserEntry.UserLike entity : usersLike) {
            switch (entity.getUserType()) {
                case GENERAL:
                    ChatHistoryModel.MediaMessageItem mediaMessageItem = (ChatHistoryModel.MediaMessageItem) entity;
                    ChatProfile updatedUser = resolveGeneral(mediaMessageItem.getId(), storedUsers);
                    if (EntityFactory.createTagNode(mediaMessageItem).apply(updatedUser)) {
                        infos.add(updatedUser);
                    }
                    break;
                case BOT:
                    UserEntry.BotUser userEntity = (UserEntry.BotUser) entity;
                    BotInfo updatedBot = resolveBot(userEntity.getId(), userEntity.getSettings(), storedUsers);
                    if (getPermissionChecker().createFriendSync(userEntity).update(updatedBot)) {
                        infos.add(updatedBot);
                    }
                    break;
                case OFFICIAL:
                    ChatHistoryModel.TextMessageItem officialOne = (ChatHistoryModel.TextMessageItem) entity;
                    ContactInfo official = resolveOfficial(officialOne.getId(), storedUsers);
                    if (MemberFactory.createUserProfileNode(officialOne).apply(official)) {
                        infos.add(official);
                    }
                    break;
                default:
                    break;
            }
        }
        saveContacts(infos);
    }

    /**
     * Entries with an empty remark are skipped. Every other entry is written without comparing
     * against the stored remark, unlike updateRemark.
     */
    public void updateContactNames(Map<Long, String> contactNames) {
        Map<Long, AccountProfile> contactInfos = getContactManager().getContacts(contactNames.keySet());

        List<AccountProfile> newContacts = new ArrayList<>();

        for (Map.Entry<Long, String> entry : contactNames.entrySet()) {
            long userId = entry.getKey();
            String remark = entry.getValue();

            AccountProfile curContact = null;
            AccountProfile contact = contactInfos.get(userId);

            // A missing contact or one reporting isNull is replaced by a new ChatProfile, so the
            // remark is always saved on a profile carrying userId.
            curContact = contact != null && !contact.isNull() ? contact : new ChatProfile(userId);

            if (!StringUtils.isEmpty(remark)) {
                curContact.withRemark(remark);
                newContacts.add(curContact);
            }
        }

        saveContacts(newContacts);
    }


    /**
     * For each stored id: a PartialProfile is replaced by a new ChatProfile that carries only the
     * display name, other stored contacts get the name as a remark unless isTemporary, and ids not
     * stored at all become a new ChatProfile with that display name.
     */
    public void updateDisplayNames(List<GroupChatList> groupChatLists) {

        Map<Long, String> groupNameMap = buildLastMessageMap(groupChatLists);
        List<AccountProfile> groupInfos = new ArrayList<>();
        if (!groupNameMap.isEmpty()) {
            Map<Long, AccountProfile> storedGroups = getContactManager().getContacts(groupNameMap.keySet());

            for (Map.Entry<Long, String> entry : groupNameMap.entrySet()) {
                if (storedGroups.keySet().contains(entry.getKey())) {
                    AccountProfile contact = storedGroups.get(entry.getKey());
                    if (contact instanceof PartialProfile) {
                        ChatProfile newContact = new ChatProfile(entry.getKey());
                        newContact.setDisplayName(entry.getValue());
                        groupInfos.add(newContact);

                    } else {
                        if(!contact.isTemporary()){
                            contact.withRemark(entry.getValue());
                            groupInfos.add(contact);
                        }
                    }
                } else {
                    ChatProfile newContact = new ChatProfile(entry.getKey());
                    newContact.setDisplayName(entry.getValue());
                    groupInfos.add(newContact);
                }
            }
        }
        if (!groupInfos.isEmpty()) {

            saveContacts(groupInfos);
        }

    }

    /**
     * Keeps the entries whose isKnown is true and casts them to BaseUser; the result only limits
     * which ids are looked up in handleUserLikes.
     */
    private List<UserEntry.BaseUser> filterDeletable(List<UserEntry.UserLike> usersLike) {
        List<UserEntry.BaseUser> entities = new ArrayList<>();
        for (UserEntry.UserLike entity : usersLike) {
            if (entity.isKnown()) {
                entities.add((UserEntry.BaseUser) entity);
            }
        }
        return entities;
    }

    /**
     * 取每个列表最后一条消息的 id-名称
     */
    private Map<Long, String> buildLastMessageMap(List<GroupChatList> groupChatLists) {
        // Keyed by sender id, so when two lists end with the same sender the later list wins:
        // lists ending with (3, "Ann") then (3, "Ann2") give {3: "Ann2"}. Empty lists add nothing.
        Map<Long, String> lastMessageMap = new HashMap<>();
        for (GroupChatList list : groupChatLists) {
            List<PrivateChatMessage> messages = list.getRawMessages();
            if (!messages.isEmpty()) {
                ExtendedChatMessage model = messages.get(messages.size() - 1);
                lastMessageMap.put(model.getSender().getId(), model.getSender().getName());
            }
        }

        return lastMessageMap;
    }

    /**
     * Source of the updater objects used on bot profiles across this class.
     */
    private MapperFactory getPermissionChecker() {
        return MapperFactory.getInstance();
    }

    /**
     * Most reads go through ChatCache, while saveProfile and saveContacts write to the UserCache
     * returned by getContactStore.
     */
    private ChatCache getContactManager() {
        return ChatCache.getInstance();
    }

    /**
     * A stored record is reused only if it is a BOT. Otherwise the type argument picks the new
     * object: APP_BOT gives AppBotInfo, anything else gives BotInfo. For id 12 stored as GENERAL
     * with APP_BOT, the result is a new AppBotInfo(12). A stored BOT is returned whatever type is
     * passed.
     */
    private BotInfo resolveBot(long id, BotType type, Map<Long, ? extends AccountProfile> contactInfos) {
        AccountProfile contact = contactInfos.get(id);
        return contact != null && contact.getType() == AccountProfile.AccountType.BOT ? (BotInfo) contact : type == BotType.APP_BOT ? new AppBotInfo(id) : new BotInfo(id);
    }

    private BotInfo resolveBotType(long id, BotType type) {
        return getContactManager().getBot(id, type);
    }

    /**
     * Same rule as resolveBot: id 4 stored as OFFICIAL or absent yields a new ChatProfile(4).
     */
    private ChatProfile resolveGeneral(long id, Map<Long, ? extends AccountProfile> contactInfos) {
        AccountProfile contact = contactInfos.get(id);
        return contact != null && contact.getType() == AccountProfile.AccountType.GENERAL ? (ChatProfile) contact : new ChatProfile(id);
    }

    private ChatProfile loadGeneral(long id) {
        return getContactManager().getGeneralUser(id);
    }

    private ContactInfo resolveOfficial(long id, Map<Long, AccountProfile> contactInfos) {
        AccountProfile contact = contactInfos.get(id);
        return contact != null && contact.getType() == AccountProfile.AccountType.OFFICIAL ? (ContactInfo) contact : new ContactInfo(id);
    }

    private ContactInfo loadOfficial(long id) {
        return getContactManager().getOfficial(id);
    }

    /**
     * Delegates to ChatCache.getProfile; the per-type casts in handleGroupEvent depend on the
     * subclass it returns for each type.
     */
    private AccountInfo loadByType(long id, AccountProfile.AccountType type, BotType botType) {
        return getContactManager().getProfile(id, type, botType);
    }

    /**
     * 从联系人缓存得到ProFile
     */
    private Optional<AccountInfo> findOptionalContact(long id) {
        return ChatCache.getInstance().getInfo(id);
    }

    private UserCache getContactStore() {
        return UserCache.getInstance();
    }

    /**
     * bot change 内部使用
     */
    private void applyBotUpdate(ExtendedChatMessage.QuoteInfo data) {
        // The display name changes only when hasName is true, but the avatar key is set on every
        // call, and the bot is saved without a change check.
        BotInfo storedBot = null;
        storedBot = resolveBotType(data.getId(), data.getBotType());
        if (data.hasName()) {
            storedBot.setDisplayName(data.getName());
        }
        storedBot.setAvatarKey(data.getAvatar());
        saveProfile(storedBot);
    }

    private void applyGeneralUpdate(ExtendedChatMessage.QuoteInfo data) {
        // Unlike the bot and official variants, this one saves only when the account node reports
        // a change.
        ChatProfile storedUser = loadGeneral(data.getId());
        if (EntityFactory.createAccountNode(data).apply(storedUser)) {
            saveProfile(storedUser);
        }
    }

    private void applyOfficialUpdate(ExtendedChatMessage.QuoteInfo data) {
        // The whole update is gated on hasName: a quote without a name changes neither the name
        // nor the portrait and writes nothing.
        ContactInfo storedOfficialUser = null;
        if (data.hasName()) {
            storedOfficialUser = loadOfficial(data.getId());
            if (data.hasName()) {
                storedOfficialUser.setDisplayName(data.getName());
            }
            storedOfficialUser.setPortrait(data.getAvatar());
            saveProfile(storedOfficialUser);
        }
    }

    /**
     * Loads each event's contact through getContact, keeps only those the badge node changed, and
     * saves them in one batch; an empty iterable leads to saveContacts with an empty list, which
     * writes nothing.
     */
    private void saveContactEvents(Iterable<AccountRecord> events) {
        List<AccountProfile> newContacts = new ArrayList<>();
        AccountProfile contactInfo;
        for (AccountRecord event : events) {
            contactInfo = getContactManager().getContact(event.getId());

            if (ProfileFactory.createBadgeNode(event).apply(contactInfo)){
                newContacts.add(contactInfo);
            }
        }
        saveContacts(newContacts);
    }

    private void saveAll(ImmutableList<? extends AbstractChatMessage> messages) {
        // The senders collected by ReadableItemUtil are passed as the AccountRecord events for the
        // badge update.
        saveContactEvents(ReadableItemUtil.collectSenders(messages));
    }

    /**
     * Only GENERAL contacts are handled, and the write is keyed on the last-active time: stored
     * 1000 with event 1000 writes nothing, while event 2000 marks the contact offline, stores 2000
     * and resets the online state to UNKNOWN.
     */
    private void dispatch(OfflinePresence data) {
        Optional<AccountInfo> value = findOptionalContact(data.getId());
        if (value.isPresent()) {
            switch (value.get().getType()) {
                case GENERAL:
                    final ChatProfile contactInfo = (ChatProfile) value.get();
                    if (contactInfo.getLastActiveTime() != data.getLastActiveTime()) {
                        contactInfo.setOnline(false);
                        contactInfo.setLastActiveTime(data.getLastActiveTime());
                        contactInfo.setOnlineState(OnlineState.UNKNOWN);
                        saveProfile(contactInfo);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * GENERAL and OFFICIAL contacts share the settings node path; a contact not in the cache, or
     * of another type, is ignored.
     */
    private void applyOfficialStatus(ImplicitOfflinePresence data) {
        Optional<AccountInfo> value = findOptionalContact(data.getId());
        if (value.isPresent()) {
            switch (value.get().getType()) {
                case GENERAL:
                case OFFICIAL:
                    AccountBase contactInfo = (AccountBase) value.get();
                    if (ChatFactory.createSettingsNode(data).update(contactInfo)) {
                        saveProfile(contactInfo);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Writes only on a change from offline to online. A contact already online keeps its stored
     * last-active time even when the event carries a newer one.
     */
    private void applyOnlineStatus(OnlinePresence event) {
        Optional<ChatProfile> value = getContactManager().findGeneralUser(event.getId());
        if (value.isPresent()) {
            ChatProfile contactInfo = value.get();
            if (!contactInfo.isOnline()) {
                contactInfo.setOnline(true);
                contactInfo.setLastActiveTime(event.getLastActiveTime());
                contactInfo.setOnlineState(OnlineState.UNKNOWN);
                saveProfile(contactInfo);
            }
        }
    }

    /**
     * One getBotUsers lookup serves the whole list; ids without a stored bot get a new BotInfo
     * through resolveBot, and only bots changed by the user sync are returned.
     */
    private Collection<BotInfo> resolveBots(List<CountedItem> entityList) {
        List<BotInfo> newContacts = new ArrayList<>();
        Set<Long> ids = OptionalIdUtil.toIdSet(entityList);
        Map<Long, BotInfo> storedBots = UserCache.getInstance().getBotUsers(ids);
        for (CountedItem entity : entityList) {
            long id = entity.getId();
            BotInfo storedBot = resolveBot(id, BotType.NORMAL_BOT, storedBots);
            if (getPermissionChecker().createUserSync(entity).update(storedBot)) {
                newContacts.add(storedBot);
            }
        }
        return newContacts;
    }

    /**
     * One getGeneralUsers lookup for all entries; missing ids get a new ChatProfile, and only
     * profiles the block node changed are returned.
     */
    private Collection<ChatProfile> resolveGeneralContacts(List<BotChatEntry> entries) {
        List<ChatProfile> newUsers = new ArrayList<>();
        Set<Long> ids = OptionalIdUtil.toIdSet(entries);
        Map<Long, ChatProfile> storedUsers = UserCache.getInstance().getGeneralUsers(ids);
        for (BotChatEntry entity : entries) {
            ChatProfile updatedUser = resolveGeneral(entity.getId(), storedUsers);
            if (EntityFactory.createBlockNode(entity).apply(updatedUser)) {
                newUsers.add(updatedUser);
            }
        }
        return newUsers;
    }

    /**
     * Nested holder whose static field is initialized only when getInstance first reads it.
     */
    private static class InstanceHolder {
        private static final ContactSyncHandler INSTANCE = new ContactSyncHandler();
    }
}
