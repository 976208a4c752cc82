/*
 * Singleton that keeps the locally stored contact data in step with what the server reports. Reads
 * go through the chat data manager's member cache, ChatCache and GroupManager, and every query is
 * scoped by getCurrentId(). The sync callbacks (onSyncCursor, onUserMap and onFullSyncEvent)
 * rewrite stored contact rows, label texts and profile aliases. The remaining methods wrap their
 * arguments in transfer objects and return the Task built from them. The class holds no fields of
 * its own, so its only shared state is those singleton stores, and the name refresh in
 * updateNameCache has to run after the stored rows and texts are written.
 */
package com.lanvevo.f.sync;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.lanvevo.chat.contact.ContactConverter;
import com.lanvevo.contact.sync.ContactSyncHandler;
import com.lanvevo.cache.ChatCache;
import com.lanvevo.chat.secret.cache.model.entry.SecretOutgoingMessageImpl;
import com.lanvevo.core.data.model.contact.LabelRow;
import com.lanvevo.chat.store.ChatDataManager;
import com.lanvevo.chat.store.GroupMessageService;
import com.lanvevo.chat.message.manager.ChatRecordManager;
import com.lanvevo.chat.message.manager.MessageEventManager;
import com.lanvevo.f.g.chat.listener.ChatStatusListener;
import com.lanvevo.chat.dispatch.LoadingListener.LoadingState;
import com.lanvevo.event.dispatch.LoadingStateManager;
import com.lanvevo.f.b.convert.model.DataModelMapper;
import com.lanvevo.f.b.convert.model.MessageGroupBuilder;
import com.lanvevo.f.b.convert.model.MessageListBuilder;
import com.lanvevo.feature.convert.chat.MessageMapper;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.app.ContactSummary;
import com.lanvevo.app.KeyValuePair;
import com.lanvevo.app.SearchResultItem;
import com.lanvevo.chat.notify.bot.BotInfo;
import com.lanvevo.chat.notify.bot.ChatProfile;
import com.lanvevo.f.n.contact.ContactGroup;
import com.lanvevo.account.GeneralAccount;
import com.lanvevo.core.chat.room.data.model.detail.ChatDetail;
import com.lanvevo.core.chat.room.data.model.detail.ChatHeader;
import com.lanvevo.f.o.a.b.b.b.entity.TimestampOnly;
import com.lanvevo.core.net.api.request.data.params.contact.SearchIndexParams;
import com.lanvevo.f.o.a.b.b.b.transfer.TransferCount;
import com.lanvevo.f.o.a.b.b.b.transfer.TransferDetail;
import com.lanvevo.f.o.a.b.b.b.transfer.TransferId;
import com.lanvevo.f.o.a.b.b.b.transfer.TransferItemList;
import com.lanvevo.f.o.a.b.b.b.transfer.TransferNotice;
import com.lanvevo.f.o.a.b.b.b.transfer.TransferOrder;
import com.lanvevo.f.o.a.b.b.b.transfer.TransferParty;
import com.lanvevo.f.o.a.b.b.b.transfer.TransferRecordList;
import com.lanvevo.f.o.a.b.b.b.transfer.TransferTime;
import com.lanvevo.f.o.a.b.b.a.d.ContactApplyHolder;
import com.lanvevo.f.o.a.b.b.a.d.ContactUserMapHolder;
import com.lanvevo.enums.friend.FriendEnums;
import com.lanvevo.enums.friend.FriendRequestEnums;
import com.lanvevo.account.task.ChangeBlacklistTask;
import com.lanvevo.core.net.api.http.task.contact.CallStatusTask;
import com.lanvevo.core.net.api.http.task.contact.ContactRemoveTask;
import com.lanvevo.core.net.api.http.task.contact.DeleteCallTask;
import com.lanvevo.core.net.api.http.task.contact.DraftTask;
import com.lanvevo.core.net.api.http.task.contact.LegacyMessageTask;
import com.lanvevo.core.net.api.http.task.contact.MessageLoadTask;
import com.lanvevo.core.net.api.http.task.contact.ReadReceiptTask;
import com.lanvevo.core.net.api.http.task.contact.ReadRequestTask;
import com.lanvevo.core.net.api.http.task.contact.SearchIndexTask;
import com.lanvevo.core.net.api.http.task.contact.UserSearchFormTask;
import com.lanvevo.core.net.api.http.task.contact.UserStateUpdateTask;
import com.lanvevo.f.o.a.c.c.a.updates.SyncCursor;
import com.lanvevo.facade.ChatFacade;
import com.lanvevo.facade.AccountFacade;
import com.lanvevo.f.a.chat.ChatManager;
import com.alsara.corefeatures.error.UnknownAccountTypeException;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.AccountInfo;
import com.alsara.corefeatures.model.settings.ContactInfo;
import com.alsara.corefeatures.model.settings.ContactLabels;
import com.alsara.corefeatures.request.recipients.RecipientSet;
import com.alsara.corefeatures.datatype.DataTypes;
import com.alsara.corefeatures.util.CipherHelper;
import com.alsara.lib.behind.client.base.ClockBase;
import com.alsara.lib.behind.client.datamodel.NullTimedCount;
import com.alsara.lib.behind.client.datamodel.TimedCount;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.provider.ServiceLocator;
import com.alsara.lib.behind.client.provider.codec.RecordReader;
import com.alsara.lib.behind.client.util.StringUtils;
import com.alsara.lib.behind.client.util.Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds no instance fields, so every method reads and writes state only through the singleton
 * stores returned by the private getters. onSyncCursor and onUserMap are the two overrides taken
 * from ChatStatusListener.
 */
public final class ContactManager extends ClockBase implements ChatStatusListener {

    /**
     * Private so that only Holder can create the single instance.
     */
    private ContactManager() {
    }

    /**
     * Builds the set of account keys passed to the record reader. Duplicate accounts collapse into
     * one key, and an empty list gives an empty set.
     */
    private static Set<String> collectKeys(List<ContactSummary> items) {
        Set<String> result = new HashSet<>();
        for (ContactSummary item : items) {
            result.add(item.getAccount());
        }
        return result;
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and the JVM's
     * class-initialisation rules make that happen exactly once, even across threads.
     */
    private static class Holder {
        private static final ContactManager INSTANCE = new ContactManager();
    }

    public static ContactManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Returns an empty set unless the label has a duration. Otherwise it turns the label into its
     * stored names, gathers the contact ids found for every name, and fetches numbers for the
     * combined ids. Example: two names matching ids {3} and {3, 5} give the key set {3, 5} and a
     * single getNumbersByIds call.
     */
    public Set<KeyValuePair> getItemsForLabel(TimedCount timed) {
        // Starts as an empty immutable set, so callers never receive null.
        Set<KeyValuePair> resultSet = ImmutableSet.of();

        if (timed.hasDuration()) {
            long userId = getCurrentId();
            final GroupMessageService service = getDataStore();
            final List<String> nameList = getNamesForLabel(timed);
            final Set<Integer> key = new HashSet<>();
            for (String name : nameList) {
                key.addAll(service.findContactIds(userId, name));
            }
            // Skips the store query when no name matched any contact id.
            if (!key.isEmpty()) {
                resultSet = service.getNumbersByIds(userId, key);
            }
        }
        return resultSet;
    }

    /**
     * Takes the stored ids, loads their accounts from ChatCache, converts them and sorts them by
     * ContactAccount's natural order. Returns an empty list when no ids are stored.
     */
    public ImmutableList<com.lanvevo.account.ContactAccount> getSortedItems() {
        ImmutableList<com.lanvevo.account.ContactAccount> result = ImmutableList.of();

        // Copying into a HashSet drops duplicate ids before the cache lookup.
        final Set<Long> keySet = new HashSet<>(getDataStore().getIds());

        if (!keySet.isEmpty()) {
            List<com.lanvevo.account.ContactAccount> entityList = ContactConverter.toContactList(ImmutableList.copyOf(getCacheInstance().getAccounts(keySet).values()));
            Collections.sort(entityList);
            result = ImmutableList.copyOf(entityList);
        }
        return result;
    }

    /**
     * Loads BotInfo for the same stored ids. The order follows the cache map's value iteration and
     * is not sorted.
     */
    public ImmutableList<BotInfo> getRecords() {
        final ImmutableList.Builder<BotInfo> builder = new ImmutableList.Builder<>();
        final Set<Long> keySet = new HashSet<>(getDataStore().getIds());
        if (!keySet.isEmpty()) {
            final Map<Long, BotInfo> map = getCacheInstance().getBotInfos(keySet);
            for (BotInfo info : map.values()) {
                builder.add(info);
            }
        }
        return builder.build();
    }

    /**
     * Groups the visible rows by rank. The first row seen for a rank supplies the group's
     * ContactInfo (contact id as a string, display name, sort key), and every row adds its
     * key/value pair. Example: rows (rank 1, a), (rank 1, b), (rank 2, c) give two groups, and
     * rank 1 holds pairs a and b. The groups are then sorted by ContactGroup's natural order.
     */
    public List<ContactGroup> getGroupedEntries() {
        final List<LabelRow> items = getDataStore().getVisibleContacts(getCurrentId());
        final Map<Integer, ContactGroup> resultMap = new HashMap<>();
        for (LabelRow item : items) {
            if (resultMap.containsKey(item.getRank())) {
                KeyValuePair pair = new KeyValuePair(item.getKey(), item.getValue());
                resultMap.get(item.getRank()).getMembers().add(pair);
            } else {
                List<KeyValuePair> pairs = new ArrayList<>();
                pairs.add(new KeyValuePair(item.getKey(), item.getValue()));
                ContactGroup row = new ContactGroup(item.getRank(), new ContactInfo(String.valueOf(item.getContactId()), item.getDisplayName(), item.getSortKey()), pairs);
                resultMap.put(item.getRank(), row);
            }
        }
        List<ContactGroup> result = new ArrayList<>(resultMap.values());
        Collections.sort(result);
        return result;

    }

    /**
     * Returns the first text stored under the given name for the current id.
     */
    public String getNameFor(String name) {
        return getDataStore().getFirstText(getCurrentId(), name);
    }

    /**
     * Converts every stored id that has a non-default local contact. When excludeHidden is true,
     * BOT accounts are skipped. A contact whose conversion throws UnknownAccountTypeException is
     * dropped without notice.
     */
    public ImmutableList<com.lanvevo.account.ContactAccount> getVisibleItems(boolean excludeHidden) {
        final List<com.lanvevo.account.ContactAccount> result = new ArrayList<>();
        Set<Long> keySet = new HashSet<>(getDataStore().getIds());

        for (long id : keySet) {
            Optional<AccountInfo> contactInfo = getLocalStore().findContact(id);
            if (contactInfo.isPresent() && !contactInfo.get().isDefault()) {
                try {
                    if (excludeHidden &&
                            contactInfo.get().getType() == AccountProfile.AccountType.BOT) {
                        continue;
                    }
                    final com.lanvevo.account.ContactAccount account = ContactConverter.convert(contactInfo.get());
                    result.add(account);
                } catch (UnknownAccountTypeException e) {
                }
            }
        }
        // The ids come from a HashSet, whose order is arbitrary, so the sort is what gives callers
        // a stable order.
        Collections.sort(result);

        return ImmutableList.copyOf(result);
    }

    /**
     * Returns null when the contact is absent or its account type cannot be converted, so callers
     * have to check for null.
     */
    public com.lanvevo.account.ContactAccount getItem(long friendId) {
        com.lanvevo.account.ContactAccount contact = null;
        Optional<AccountInfo> contactInfo = getLocalStore().findContact(friendId);
        if (contactInfo.isPresent()) {
            try {
                contact = ContactConverter.convert(contactInfo.get());
            } catch (UnknownAccountTypeException e) {
            }
        }

        return contact;
    }

    /** The user's stored profile (SecuredChatSessionManager renames a secured chat's dialogist on it). */
    public ChatProfile getContact(long userId) {
        return getLocalStore().getChatProfile(userId);
    }

    /**
     * Wraps the single profile in a list because saveMembers takes a collection.
     */
    public void saveContact(ChatProfile contact) {
        getLocalStore().saveMembers(ImmutableList.of(contact));
    }

    /**
     * Sends the contact's remark to the server: the given one, or the stored one when null
     * (SecuredChatSessionManager saves the new name first and passes null).
     */
    public Task refreshContact(MessageListener listener, long userId, String remark) {
        return remark == null ? getLocalStore().createTaskForId(listener, userId)
                : getLocalStore().createNamedTask(listener, userId, remark);
    }

    /**
     * A send refused because the dialogist is in the user's blacklist drops the contact, as the
     * corefeatures send-result handler does for DIALOGIST_IN_YOUR_BLACKLIST.
     */
    public void onBlacklisted(long userId) {
        getLocalStore().removeContact(userId);
    }

    /**
     * Resolves the name to a group id and returns the texts stored under that id. Returns an empty
     * list when no group carries that name.
     */
    public List<String> getIdsFor(String name) {

        Optional<Long> uid = findIdByName(name);

        if (uid.isPresent()) {
            return getNamesForId(uid.get());
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Deletes the store entries keyed by these labels. An empty list makes no store call.
     */
    public void updateLabels(List<TimedCount> labels) {
        if (!labels.isEmpty()) {
            getDataStore().removeByKeys(getCurrentId(), labels);
        }
    }

    /**
     * Tells whether the uid is in the stored id set.
     */
    public boolean hasLabel(long uid) {
        return getDataStore().containsId(uid);
    }

    /**
     * For each item, reuses the cached profile or creates a new one, then copies the stored text
     * for the item's label into alias, remark and note. A non-empty subtitle is set as extra. All
     * profiles are saved in one saveMembers call, and only then are the labels removed.
     */
    public void applyRemoteChanges(List<SearchResultItem> items) {
        long userId = getCurrentId();
        List<TimedCount> labels = new ArrayList<>();
        GroupManager groupManager = getLocalStore();

        List<ChatProfile> users = new ArrayList<>();
        for (SearchResultItem item : items) {
            labels.add(item.getContent());
            final long contactId = item.getId();
            final String name = item.getSubtitle();
            Optional<ChatProfile> contactPerson = getCacheInstance().findProfile(contactId);
            ChatProfile chatData;
            if (contactPerson.isPresent()) {
                chatData = contactPerson.get();
            } else {
                chatData = new ChatProfile(contactId);
            }
            // The text is read inside the loop, before updateLabels at the end deletes the entries
            // it comes from; swapping the order would make every lookup miss.
            String ns = getDataStore().getTextForLocale(userId, item.getContent());
            if (!StringUtils.isEmpty(ns)) {
                chatData.setAlias(ns);
                chatData.setRemark(CipherHelper.encrypt(ns));
                chatData.setNote(CipherHelper.decrypt(ns));
            }

            if (!StringUtils.isEmpty(name)) {
                chatData.setExtra(name);
            }

            users.add(chatData);
        }

        groupManager.saveMembers(users);
        // Runs after saveMembers, so the label entries are gone only once the profiles built from
        // them are stored.
        updateLabels(labels);
    }

    /**
     * For each id, clears the mark on the id's message if one exists, and clears the flag on each
     * of its visible records using the record's server id.
     */
    public void removeItems(Collection<Long> ids) {
        for (Long uid : ids) {
            if (getBatchStore().findMessage(uid).isPresent()) {
                getBatchStore().setMarkedAndNotify(uid, false);
            }
            for (SecretOutgoingMessageImpl r : getLabelStore().getVisibleRecords(uid)) {
                getLabelStore().setRecordFlag(getCurrentId(), r.getServerId(), false);
            }
        }
    }

    @Override
    public void onSyncCursor(SyncCursor resultSet) {

        // Nothing happens when the cursor carries no items.
        Optional<ImmutableList<ChatDetail>> detailOptional = resultSet.getItems();

        if (detailOptional.isPresent()) {
            List<SearchResultItem> items = new ArrayList<>();
            for (ChatDetail info : detailOptional.get()) {
                // A detail with no level maps to UNKNOWN, so it fails the GENERAL check and is
                // skipped.
                final AccountProfile.AccountType type = AccountProfile.AccountType.from(info.getLevel().or(AccountProfile.AccountType.UNKNOWN.getValue()));
                if (type == AccountProfile.AccountType.GENERAL) {
                    final Optional<TimedCount> timedCount = info.getPeer();
                    final Optional<Boolean> visibleOptional = info.getFlag();
                    // Only details whose flag is present and true, and whose peer label is present
                    // with a duration, go on to the membership check.
                    if (visibleOptional.isPresent() && visibleOptional.get()
                            && timedCount.isPresent() && timedCount.get().hasDuration()) {
                        // getGroupedEntries is rebuilt from the store for each candidate. A label
                        // that already appears as a member value in any group is not applied
                        // again.
                        if (!containsMember(getGroupedEntries(), timedCount.get())) {
                            final String sourceKey;
                            if (info.getProfile().isPresent()) {
                                sourceKey = info.getProfile().get().contactId();
                            } else {
                                // Without a profile, the item gets an empty source key.
                                sourceKey = "";
                            }
                            final SearchResultItem item = new SearchResultItem(info.getId(),
                                    sourceKey,
                                    info.getTitle().or(""),
                                    timedCount.or(NullTimedCount.getInstance()));
                            items.add(item);
                        }
                    }
                }
            }
            // applyRemoteChanges runs only when at least one detail passed every filter.
            if (!items.isEmpty()) {
                applyRemoteChanges(items);
            }
        }
    }

    @Override
    public void onUserMap(ContactUserMapHolder resultSet) {

        // Incremental label sync runs only on a successful result; the pin and loading checks below
        // run on every update.
        if (resultSet.isSuccess()) {
            handleIncrementalSync(resultSet);
        }

        // The pin check reads from the UnreadStateManager singleton for the current id. It runs
        // even when the sync above was skipped.
        long userId = getCurrentId();
        UnreadStateManager pinStore = getPreferences();
        // Loading or refresh is triggered when the current user is not pinned or the facade is not
        // ready yet. A successful result clears the pin entry and reloads; otherwise the loader is
        // shown as waiting for the network.
        if (!pinStore.isPinned(userId) || !AccountFacade.getService().isReady()) {

            if (resultSet.isSuccess()) {
                pinStore.removeEntry(userId);
                AccountFacade.getService().refreshWithLoading(false, true);
            } else {
                LoadingStateManager.getInstance().setLoading(true);
                LoadingStateManager.getInstance().setLoadingState(LoadingState.LOADING_BEFORE_NETWORK_VALID);
            }
        }
    }

    /**
     * Not part of the listener interface, so the code that holds the full-sync result calls it
     * directly. A failed result is ignored.
     */
    public void onFullSyncEvent(ContactApplyHolder result) {

        if (result.isSuccess()) {
            handleFullSyncEvent(result);
        }
    }

    /** Adds the ids to the stored id set (UserDataChangeHandler's users whose flag turned on). */
    public void enableItems(Set<Long> ids) {
        getDataStore().addIds(getCurrentId(), ids);
    }

    /**
     * Only removes the ids from the stored set. Unlike deleteItems, it leaves message marks and
     * record flags as they are.
     */
    public void disableItems(Set<Long> ids) {
        getDataStore().removeIds(getCurrentId(), ids);
    }

    @Deprecated
    public Task createLegacyTask(MessageListener callback, TransferParty userInfo) {
        // Builds the request from the party data alone.
        return new LegacyMessageTask(callback, userInfo).buildRequest();
    }

    public Task createMessageTask(MessageListener callback, long userId, FriendEnums.FriendSource from,
                                  String addType, String hello) {
        // Packs the target id, the FriendSource, the add type and the greeting into one
        // TransferOrder for MessageLoadTask.
        TransferOrder content = new TransferOrder(userId, from, addType, hello);
        return new MessageLoadTask(callback, content).buildRequest();
    }

    public Task createReadRequestTask(MessageListener callback, long userId, FriendRequestEnums.FriendRequestAction action, String
            passPhrase) {
        // The action and the pass phrase travel together with the user id in a single
        // TransferDetail.
        TransferDetail content = new TransferDetail(userId, action, passPhrase);
        return new ReadRequestTask(callback, content).buildRequest();
    }

    public Task createCallStatusTask(MessageListener callback, int i) {

        // The int is passed on only as the TransferCount payload.
        return new CallStatusTask(callback, new TransferCount(i)).buildRequest();
    }

    public Task createDeleteCallTask(MessageListener callback, long userId) {

        return new DeleteCallTask(callback, new TransferId(userId)).buildRequest();
    }

    public Task createSearchIndexTask(MessageListener callback, String keyword, boolean matchMutual, boolean from) {
        // Argument order must match the SearchIndexParams constructor: keyword, then matchMutual,
        // then from.
        SearchIndexParams param = new SearchIndexParams(keyword, matchMutual, from);
        return new SearchIndexTask(callback, param).buildRequest();
    }

    public Task createRenameTask(MessageListener callback, long userId, String newNickName, boolean
            isFriend) {
        // isFriend goes to the task as its own argument rather than inside the TransferNotice.
        TransferNotice content = new TransferNotice(userId, newNickName);

        return new UserStateUpdateTask(callback, content, isFriend).buildRequest();
    }

    public Task createContactRemoveTask(MessageListener callback, TransferTime userIds) {

        // The TransferTime batch is forwarded as is.
        return new ContactRemoveTask(callback, userIds).buildRequest();
    }

    public void removeLabel(TimedCount label) {

        // Shows the numbers for every name of the label. It is the counterpart of the hideNumbers
        // calls in syncDefaultLabels.
        getDataStore().showNumbers(getCurrentId(), getNamesForLabel(label));

    }

    public void deleteItems(Collection<Long> ids) {

        // Each call receives its own HashSet copy, so duplicate ids are processed once and the
        // caller's collection is never modified.
        getDataStore().removeIds(getCurrentId(), Sets.newHashSet(ids));
        removeItems(Sets.newHashSet(ids));
    }

    /**
     * Resolves each account to its label, removes from the caller's list every item whose label
     * equals the current user's own settings, then pushes the list if needsSync says so. The list
     * is modified in place, so it must support Iterator.remove. Example: items [A, B, C] where B
     * resolves to the user's own label leave [A, C].
     */
    public void syncContacts(List<ContactSummary> items) {

        final Map<String, TimedCount> records = resolveLabels(items);
        removeMissingEntries(items, records);

        if (needsSync(items)) {
            pushChanges(items, records);
        }
    }

    public void scheduleSync(MessageListener callback, List<ContactSummary> items) {

        // Unlike syncContacts, nothing is filtered out and there is no change check: the request
        // is always built.
        Map<String, TimedCount> labels = resolveLabels(items);

        scheduleSyncWithLabels(callback, items, labels);
    }

    /**
     * Returns true when any member value of any group equals the label's string form, compared
     * case-sensitively.
     */
    private boolean containsMember(List<ContactGroup> groupedEntries, TimedCount timedCount) {
        for (ContactGroup group : groupedEntries) {
            for (KeyValuePair p : group.getMembers()) {
                if (StringUtils.equalsCaseSensitiveNullSafe(p.getValue(), timedCount.toString())
                        || StringUtils.equalsCaseSensitiveNullSafe(p.getValue(), String.valueOf(timedCount))) {
                    return true;
                }
            }
        }
        return false;
    }

    // 获取用户id和user key的map
    private ImmutableMap<String, String> mapByName(List<ChatHeader> items) {
        // Rows with a null peer are skipped. Two rows with the same account keep the later peer.
        Map<String, String> resultMap = new HashMap<>();
        for (ChatHeader item : items) {
            if (!item.getPeer().isNull()) {
                resultMap.put(item.getAccount(), item.getPeer().toString());
            }
        }
        return ImmutableMap.copyOf(resultMap);
    }

    /**
     * Every stored id, label row and text goes through this member cache.
     */
    private GroupMessageService getDataStore() {
        return getDbInstance().getMemberCache();
    }

    private ChatDataManager getDbInstance() {
        return ChatDataManager.getInstance();
    }

    private ChatCache getCacheInstance() {
        return ChatCache.getInstance();
    }

    /**
     * Keeps the items that have no stored row matching all three fields, which means new or edited
     * items.
     */
    private List<ContactSummary> excludeExisting(List<? extends ContactSummary> items, List<LabelRow> records) {
        List<ContactSummary> result = new ArrayList<>();
        for (ContactSummary item : items) {
            // An item counts as existing only when nickname, phone type and account all match the
            // same row.
            if (!containsEntry(records, item.getNickname(), item.getPhoneType(), item.getAccount())) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Returns the first non-empty name stored by mobile among the label's names.
     */
    private String getLabelName(TimedCount timed) {
        final List<String> nameList = getNamesForLabel(timed);

        return findFirstValue(nameList);
    }

    private RecordReader getProvider() {
        return ServiceLocator.getInstance().getRecordReader();
    }

    private int getCurrentCountryCode() {
        return ChatHistoryStore.getInstance().getSettings().getCount();
    }

    /**
     * Collects the account keys whose resolved label equals the current user's own settings label,
     * using TimedCount.equals.
     */
    private Set<String> getCurrentUserKeys(Map<String, TimedCount> records) {
        TimedCount selfUser = ChatHistoryStore.getInstance().getSettings();
        Set<String> itemsForDelete = new HashSet<>();
        for (Map.Entry<String, TimedCount> item : records.entrySet()) {
            if (item.getValue().equals(selfUser)) {
                itemsForDelete.add(item.getKey());
            }
        }
        return itemsForDelete;
    }

    /**
     * Stops at the first non-empty lookup. If every lookup is empty it returns the last result,
     * and with no names it returns the initial value.
     */
    private String findFirstValue(List<String> nameList) {
        String firstValue = "";

        for (String name : nameList) {
            firstValue = getDataStore().findNameByMobile(getCurrentId(), name);
            if (!StringUtils.isEmpty(firstValue)) {
                break;
            }
        }
        return firstValue;
    }

    private Map<String, TimedCount> resolveLabels(List<ContactSummary> items) {
        // This is the same id that getCurrentCountryCode() returns, and it is passed as the reader's
        // second argument.
        int countryCode = ChatHistoryStore.getInstance().getSettings().getCount();
        // Maps each distinct account key to its resolved TimedCount.
        return ServiceLocator.getInstance().getRecordReader().readRecords(collectKeys(items), countryCode);
    }

    private MessageEventManager getBatchStore() {
        return MessageEventManager.getInstance();
    }

    private List<ContactSummary> getUnsyncedEntries(List<? extends ContactSummary> items) {

        // Compares the items against every contact row stored for the current id.
        return collectMissing(items, getDataStore().getContacts(getCurrentId()));
    }

    /**
     * Returns, converted through DataModelMapper, the stored rows that no item accounts for.
     */
    private List<ContactSummary> collectMissing(List<? extends ContactSummary> items, List<LabelRow> labelRows) {
        List<ContactSummary> resultList = new ArrayList<>();
        for (LabelRow labelRow : labelRows) {
            // A stored row is missing when no item has its name as nickname together with
            // its mobile number as account. This is a looser match than containsEntry, which also checks
            // the avatar.
            if (!containsPair(labelRow.getName(), labelRow.getMobileNumber(), items)) {
                resultList.add(DataModelMapper.toDataModel(labelRow));
            }
        }
        return resultList;
    }

    private Optional<Long> findIdByName(String name) {
        return getDataStore().findGroupId(getCurrentId(), name);
    }

    private List<String> getNamesForLabel(TimedCount timed) {
        // The label's toString output is the name used for the group lookup.
        return getIdsFor(timed.toString());
    }

    // label -> tags
    private List<List<String>> groupLabelsByValue(List<ChatHeader> items) {
        // Inverts the account-to-peer map and turns each peer into a list made of the peer
        // followed by its accounts.
        final Map<String, Set<String>> tagsMap = invertLabelMap(mapByName(items));
        return toListOfLists(tagsMap);
    }

    /**
     * Each inner list starts with the map key, followed by the set members in HashSet order.
     * Example: {p1: {a, b}} becomes [[p1, a, b]] (a and b may come in either order).
     */
    private List<List<String>> toListOfLists(Map<String, Set<String>> tagsMap) {
        final List<List<String>> tags = new ArrayList<>();
        for (Map.Entry<String, Set<String>> member : tagsMap.entrySet()) {
            final List<String> list = new ArrayList<>();
            list.add(member.getKey());
            list.addAll(member.getValue());
            tags.add(list);
        }
        return tags;
    }

    private List<String> getNamesForId(long uid) {
        return getDataStore().getTexts(getCurrentId(), uid);
    }

    // user key -> user id
    private Map<String, Set<String>> invertLabelMap(ImmutableMap<String, String> userKeyMap) {
        // Example: {a: p1, b: p1, c: p2} becomes {p1: {a, b}, p2: {c}}.
        final Map<String, Set<String>> groupMap = new HashMap<>();
        for (Map.Entry<String, String> entry : userKeyMap.entrySet()) {
            final String group = entry.getValue();
            Set<String> groupValue = groupMap.get(group);
            if (groupValue == null) {
                groupValue = new HashSet<>();
            }
            groupValue.add(entry.getKey());
            groupMap.put(group, groupValue);
        }
        return groupMap;
    }

    private ChatRecordManager getLabelStore() {
        return ChatRecordManager.getInstance();
    }

    private GroupManager getLocalStore() {
        return GroupManager.getInstance();
    }

    private UnreadStateManager getPreferences() {
        return UnreadStateManager.getInstance();
    }

    /**
     * Hides the numbers for the label names of every GENERAL account in the sorted list, and then
     * for the current user's own label.
     */
    private void syncDefaultLabels() {
        final long userId = getCurrentId();
        final GroupMessageService store = getDataStore();
        for (com.lanvevo.account.ContactAccount rawContact : getSortedItems()) {
            if (AccountProfile.AccountType.GENERAL == rawContact.getAccountType()) {
                // The cast assumes that every GENERAL account is a GeneralAccount. Any other type
                // would throw ClassCastException.
                final GeneralAccount newFriend = (GeneralAccount) rawContact;
                store.hideNumbers(userId, getNamesForLabel(newFriend.getProfile()));
            }
        }
        store.hideNumbers(userId, getNamesForLabel(ChatHistoryStore.getInstance().getSettings()));
    }

    /**
     * Matches on nickname and account only, both compared case-sensitively and null-safely.
     */
    private boolean containsPair(String firstName, String firstKey, List<? extends ContactSummary> items) {
        for (ContactSummary thisItem : items) {
            if (StringUtils.equalsCaseSensitiveNullSafe(firstName, thisItem.getNickname())
                    && StringUtils.equalsCaseSensitiveNullSafe(firstKey, thisItem.getAccount())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The third argument is compared with the row's type. Callers pass the item's phone type
     * there.
     */
    private boolean containsEntry(List<LabelRow> labelRowList, String userName, String userHeaderUrl, String userKey) {
        for (LabelRow labelRow : labelRowList) {
            if (StringUtils.equalsCaseSensitiveNullSafe(userName, labelRow.getName())
                    && StringUtils.equalsCaseSensitiveNullSafe(userKey, labelRow.getMobileNumber())
                    && StringUtils.equalsCaseSensitiveNullSafe(userHeaderUrl, labelRow.getType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true at the first item that has no exactly matching stored row. An empty list
     * returns false.
     */
    private boolean hasChanges(List<? extends ContactSummary> items) {
        List<LabelRow> labelRowList = getDataStore().getContacts(getCurrentId());
        boolean isEditing = false;
        for (ContactSummary item : items) {
            boolean isContain = containsEntry(labelRowList, item.getNickname(), item.getPhoneType(), item.getAccount());
            if (!isContain) {
                isEditing = true;
                break;
            }
        }
        return isEditing;
    }

    /**
     * Steps run in this order: record the source text, hide the default labels, refresh the
     * profile names from the rows and texts now stored, process the block list, and then run a
     * task for the USER_DATA kind.
     */
    private void handleFullSyncEvent(ContactApplyHolder result) {
        recordSyncSource(result);
        syncDefaultLabels();
        updateNameCache();
        ContactSyncHandler.getInstance().handleBlockList(result.getApplyItem());
        Set<DataTypes.Kinds.DataKind> kindSet = new HashSet<>();
        kindSet.add(DataTypes.Kinds.DataKind.USER_DATA);
        AccountFacade.getService().runTask(new RecipientSet(kindSet));
    }

    /**
     * Splits the server records into items that are new or edited and stored rows that the server
     * no longer lists. Example: stored rows {A, B} and server records {A, C} give itemsForSync [C]
     * and itemsForDelete [B].
     */
    private void handleIncrementalSync(ContactUserMapHolder result) {
        final long userId = getCurrentId();
        final List<ChatHeader> contacts = result.getSource().getRecords();

        final List<LabelRow> allLabels = getDataStore().getContacts(userId);
        final List<ContactSummary> itemsForSync = excludeExisting(contacts, allLabels);
        final List<ContactSummary> itemsForDelete = collectMissing(contacts, allLabels);
        // Rows are rewritten only when something differs, but the texts, default labels and names
        // below are refreshed on every successful result.
        if (!itemsForSync.isEmpty() || !itemsForDelete.isEmpty()) {

            // With an empty store there is nothing to delete, so the first sync only saves rows.
            if (!allLabels.isEmpty()) {
                final List<ContactSummary> resultList = new ArrayList<>();
                resultList.addAll(itemsForSync);
                resultList.addAll(itemsForDelete);

                // Both lists go to one delete call: the edited items and the stale rows.
                getDataStore().deleteContacts(userId, resultList);
            }
            // Only the new or edited items are converted, using the result's user map, and saved,
            // both to ConversationSyncManager and to the store.
            final ImmutableList<LabelRow> availableLabelList = MessageMapper.toDisplayItems(itemsForSync, result.getUserMap());
            ConversationSyncManager.getInstance().saveEntries(availableLabelList);
            getDataStore().saveContacts(userId, availableLabelList, true);
        }

        // Replaces every stored text group with the peer-to-accounts grouping taken from this
        // result.
        getDataStore().replaceAllTexts(userId, groupLabelsByValue(result.getSource().getRecords()));
        syncDefaultLabels();
        updateNameCache();
    }

    private void removeMissingEntries(List<ContactSummary> items, Map<String, TimedCount> records) {
        // Removes the entries of the current user's own label, found through getCurrentUserKeys.
        Set<String> itemsForDelete = getCurrentUserKeys(records);
        if (!itemsForDelete.isEmpty()) {
            removeEntries(items, itemsForDelete);
        }
    }

    private void removeEntries(List<ContactSummary> items, Set<String> itemsForDelete) {
        Iterator<ContactSummary> iter = items.iterator();
        while (iter.hasNext()) {
            // Matches on account key, which is the key type used in the records map.
            if (itemsForDelete.contains(iter.next().getAccount())) {
                iter.remove();
            }
        }
    }

    private void runRecordTask(TransferRecordList records) {
        // No listener is attached, and the built request is not returned to the caller.
        new DraftTask(records).buildRequest();
    }

    private void pushChanges(List<ContactSummary> items, Map<String, TimedCount> records) {
        // Builds the group payload from the filtered items and their resolved labels.
        final TransferRecordList recordList = MessageGroupBuilder.buildMessageGroup(items, records);

        runRecordTask(recordList);
    }

    private void runSimpleTask(MessageListener callback, TransferItemList itemList) {
        new ReadReceiptTask(callback, itemList).buildRequest();
    }

    private void scheduleSyncWithLabels(MessageListener callback, List<ContactSummary> items, Map<String, TimedCount> labels) {
        // The caller's listener goes on to ReadReceiptTask together with the built list.
        final TransferItemList itemList = MessageListBuilder.buildMessageList(items, labels);

        runSimpleTask(callback, itemList);
    }

    private boolean needsSync(List<? extends ContactSummary> items) {

        // An empty list returns true at once, without reading the store. Otherwise it returns true
        // when an item lacks an exact stored row or a stored row lacks a matching item.
        return items.isEmpty() || hasChanges(items) || !getUnsyncedEntries(items).isEmpty();
    }

    /**
     * For each GENERAL account, looks up a name from its label and keys it by the account's time()
     * value. Accounts with no name are skipped, and a repeated key keeps the later name. Each
     * named entry then updates a cached or new profile.
     */
    private void updateNameCache() {
        final GroupManager groupManager = getLocalStore();
        final List<com.lanvevo.account.ContactAccount> rawContacts = getSortedItems();
        final Map<Long, String> resultMap = new HashMap<>();
        for (com.lanvevo.account.ContactAccount rawContact : rawContacts) {
            if (AccountProfile.AccountType.GENERAL == rawContact.getAccountType()) {
                final GeneralAccount newFriend = (GeneralAccount) rawContact;
                final String nickName = getLabelName(newFriend.getProfile());

                if (!StringUtils.isEmpty(nickName)) {
                    // time() is the key here and also the profile id used by findProfile and new
                    // ChatProfile below.
                    resultMap.put(rawContact.time(), nickName);
                }
            }
        }
        List<ChatProfile> updateUserList = new ArrayList<>();
        for (Map.Entry<Long, String> entry : resultMap.entrySet()) {
            long key = entry.getKey();
            String nickName = entry.getValue();
            Optional<ChatProfile> contactInfo = getCacheInstance().findProfile(key);
            ChatProfile info;
            if (contactInfo.isPresent()) {
                info = contactInfo.get();
            } else {
                info = new ChatProfile(key);
            }
            info.setAlias(nickName);
            info.setRemark(CipherHelper.encrypt(nickName));
            info.setNote(CipherHelper.decrypt(nickName));
            updateUserList.add(info);
        }
        // Profiles are saved and chat items updated only when at least one name was found.
        if (!updateUserList.isEmpty()) {
            groupManager.saveMembers(updateUserList);
            ChatManager.getInstance().updateChatItems(updateUserList);
        }
    }

    /**
     * Reads the record for the source phone number with the current settings count and uses its
     * string form as a name. If a group exists for that name, the source key is saved under that
     * group. Otherwise a single text is saved when name and key are equal, and the pair [name,
     * key] is saved when they differ.
     */
    private void recordSyncSource(ContactApplyHolder result) {
        final String sourceKey = result.getSource().getPhoneNumber();

        String firstName = getProvider().readRecord(sourceKey, getCurrentCountryCode()).toString();
        final Optional<Long> idForName = findIdByName(firstName);
        final long userId = getCurrentId();
        if (idForName.isPresent()) {
            getDataStore().saveText(userId, idForName.get(), sourceKey);
        } else {
            if (StringUtils.equalsCaseSensitiveNullSafe(sourceKey, firstName)) {
                getDataStore().saveTextMessage(userId, sourceKey);
            } else {
                List<String> nameAndKey = Arrays.asList(firstName, sourceKey);
                getDataStore().saveTextMessages(userId, nameAndKey);
            }
        }
    }

    public Task createGroupTask(MessageListener listener, TimestampOnly timestampOnly) {
       // Unlike the other task builders, this one calls execute() and returns its result.
       return new ChangeBlacklistTask(listener, timestampOnly).execute();
    }

    public Task createNamedTask(MessageListener listener, String type, long drsCount) {
        // Passes the type string and the count to UserSearchFormTask unchanged.
        UserSearchFormTask task = new UserSearchFormTask(listener, type, drsCount);
        return task.buildRequest();
    }

}
