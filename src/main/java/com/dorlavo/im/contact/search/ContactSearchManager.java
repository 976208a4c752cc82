/*
 * Keeps one shared search service that finds friends, groups and chat rooms for a text query and
 * merges the results for display. Server searches run through DataFacade or RequestDispatcher; a
 * newer request of the same kind cancels the pending one through a stored Task handle, and the
 * handle is cleared when a reply arrives. Local lists are read on the RxJava io scheduler and
 * handed to the caller's callback on the Android main thread. The filter methods rank each hit
 * with a MatchType. The dedupe methods then fold friend and group hits into the chat-room results
 * when a matching room exists, changing the caller's lists in place.
 */
package com.dorlavo.im.contact.search;

import android.app.Activity;
import android.text.TextUtils;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.lanvevo.android.util.UserManager;
import com.lanvevo.core.data.plugin.entity.PluginEntity;
import com.lanvevo.facade.ChatFacade;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.facade.DataFacade;
import com.lanvevo.facade.SecuredChatFacade;
import com.lanvevo.facade.PresenceManager;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.f.sync.GroupManager;
import com.lanvevo.chat.manager.ChatSessionManager;
import com.lanvevo.chat.manager.SecuredChatSessionManager;
import com.lanvevo.chat.manager.GroupChatManager;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.app.ChatListSource;
import com.lanvevo.app.ContactSummary;
import com.lanvevo.f.n.group.GroupDetail;
import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.chat.session.SecretChatSession;
import com.lanvevo.account.BotAccount;
import com.lanvevo.account.GeneralAccount;
import com.lanvevo.f.o.a.b.b.a.d.ContactListHolder;
import com.lanvevo.f.o.a.b.b.b.value.TypedText;
import com.lanvevo.enums.search.SearchEnums;
import com.alsara.corefeatures.model.chat.conversation.TimelineItem;
import com.alsara.corefeatures.model.chat.conversation.TimelineItem.ItemType;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.model.membership.MemberProfile;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.lib.behind.client.datamodel.TimedCount;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.StringUtils;
import com.alsara.lib.behind.client.util.Task;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.contact.ContactSorter;
import com.dorlavo.im.contact.search.result.ConversationResult;
import com.dorlavo.im.contact.search.result.FriendResult;
import com.dorlavo.im.contact.search.result.GroupResult;
import com.dorlavo.im.contact.search.result.SearchResult;
import com.dorlavo.im.contact.search.result.UnknownResult;
import com.dorlavo.im.group.GroupNameUtils;
import com.dorlavo.im.group.adapter.GroupInfo;
import com.dorlavo.im.group.model.ChatMember;
import com.dorlavo.im.group.model.GroupMember;
import com.dorlavo.im.message.ConversationInfo;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ResponseErrors;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ContactSearchManager {
    /**
     * Holds the pending request shared by searchRoomsByKeywordWithFlag and searchRoomsById.
     * Starting either one cancels whatever the other left pending, and the field is absent again
     * once a reply has been delivered.
     */
    private Optional<Task> roomSearchHandle = Optional.absent();
    /**
     * Holds the pending fuzzy contact request. It is kept apart from roomSearchHandle, so fuzzy
     * and room searches never cancel each other.
     */
    private Optional<Task> fuzzySearchHandle = Optional.absent();

    /**
     * Holder-class idiom: the JVM creates INSTANCE once, thread-safely, the first time getInstance
     * touches SingletonHolder.
     */
    private static class SingletonHolder {
        private static final ContactSearchManager INSTANCE = new ContactSearchManager();
    }

    public static ContactSearchManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Same as the flagged variant with includeHistory set to false.
     */
    public Optional<Task> searchRoomsByKeyword(String keyword, boolean partial, MessageListener listener) {
        return searchRoomsByKeywordWithFlag(keyword, partial, false, listener);
    }

    /**
     * Only one room search is tracked at a time: a pending handle has cancel() invoked before the
     * new request replaces it. The handle is cleared when a reply arrives, before the caller's
     * listener runs.
     */
    public Optional<Task> searchRoomsByKeywordWithFlag(String keyword, boolean partial, boolean includeHistory, final MessageListener listener) {
        if (roomSearchHandle.isPresent()) {
            roomSearchHandle.get().cancel();
        }
        // The wrapper listener clears the handle before forwarding. The caller's listener
        // therefore sees no pending room search and may start a new one without cancelling a
        // finished task.
        roomSearchHandle = Optional.of(DataFacade.getInstance().load(new MessageListener() {

            @Override
            public void onMessage(BaseMessage msg) {
                roomSearchHandle = Optional.absent();
                listener.onMessage(msg);
            }
        }, keyword, partial, includeHistory));
        return roomSearchHandle;
    }

    /**
     * Looks up rooms through the keyword and preSelect overload of DataFacade.load. It shares
     * roomSearchHandle with the keyword search, so starting this cancels a pending keyword search,
     * and the reverse holds too.
     */
    public Optional<Task> searchRoomsById(String keyword, long preSelect, final MessageListener listener) {
        if (roomSearchHandle.isPresent()) {
            roomSearchHandle.get().cancel();
        }
        roomSearchHandle = Optional.of(DataFacade.getInstance().load(new MessageListener() {

            @Override
            public void onMessage(BaseMessage msg) {
                roomSearchHandle = Optional.absent();
                listener.onMessage(msg);
            }
        }, keyword, preSelect));
        return roomSearchHandle;
    }

    /**
     * Sends the keyword tagged with the FUZZY_SEARCH mode. Any earlier fuzzy request still pending
     * is cancelled first, and the handle is cleared on reply before the caller's listener runs.
     */
    public Optional<Task> searchFuzzyContacts(String keyword, final MessageListener listener) {
        if (fuzzySearchHandle.isPresent()) {
            fuzzySearchHandle.get().cancel();
        }
        fuzzySearchHandle = Optional.of(RequestDispatcher.getInstance().createRoleTask(new MessageListener() {

            @Override
            public void onMessage(BaseMessage msg) {
                fuzzySearchHandle = Optional.absent();
                listener.onMessage(msg);
            }
        }, new TypedText(SearchEnums.SearchHolder.SearchMode.FUZZY_SEARCH, keyword)));
        return fuzzySearchHandle;
    }

    /**
     * Reads the stored items off the main thread and delivers them wrapped as SearchResult objects
     * on the main thread. The delivered list is a Guava transformed view, so each element is
     * converted when it is read, not on the io thread.
     */
    public void loadFriendSearchItems(final boolean includeHistory, final Action1<List<SearchResult>> callback) {
        Observable.create(new Observable.OnSubscribe<List<SearchResult>>() {

            @Override
            public void call(Subscriber<? super List<SearchResult>> subscriber) {
                subscriber.onNext(ContactSearchManager.this.wrapSearchItems(DataFacade.getInstance().getItems(includeHistory)));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }

    /**
     * Builds ConversationInfo entries on the io scheduler. The callback may receive null when the
     * session info holds no message list, so callers must check for null and not only for empty.
     */
    public void loadChatRooms(final Action1<List<ConversationInfo>> callback) {
        Observable.create(new Observable.OnSubscribe<List<ConversationInfo>>() {

            @Override
            public void call(Subscriber<? super List<ConversationInfo>> subscriber) {
                subscriber.onNext(ContactSearchManager.this.buildChatRoomList());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }

    /**
     * Work is posted to ChatCacheManager instead of running inline. The null-or-empty check runs
     * inside the posted task, so an empty list posts a task that does nothing.
     */
    public void prefetchRooms(final MessageListener listener, final List<ContactSummary> contacts) {
        ChatCacheManager.getInstance().postImmediately(new Runnable() {

            @Override
            public void run() {
                if (contacts != null && !contacts.isEmpty()) {
                    DataFacade.getInstance().saveItems(listener, contacts);
                }
            }
        });
    }

    /**
     * Wraps each timeline item of the current session info as a ConversationInfo, keeping the same
     * order. It returns null, not an empty list, when there are no messages; mergeSearchResults
     * relies on that check.
     */
    private List<ConversationInfo> buildChatRoomList() {
        ChatListSource info = PresenceManager.getInstance().getSessionInfo();
        if (info.getMessages() == null) {
            return null;
        }
        List<ConversationInfo> scenes = new ArrayList<>();
        for (TimelineItem message : info.getMessages()) {
            scenes.add(new ConversationInfo(message));
        }
        return scenes;
    }

    /**
     * Loads groups of the given type, converts each to GroupInfo and then to GroupResult, and
     * delivers the list on the main thread. Both conversions are lazy Guava views, so the work
     * happens when the callback reads the elements.
     */
    public void searchGroupsByType(final GroupType groupType, final Action1<List<SearchResult>> listener) {
        Observable.create(new Observable.OnSubscribe<List<SearchResult>>() {

            @Override
            public void call(Subscriber<? super List<SearchResult>> subscriber) {
                subscriber.onNext(ContactSearchManager.this.wrapSearchItems(ContactSearchManager.this.toGroupItems(GroupInfoFacade.getInstance().getEntriesByType(groupType))));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(listener);
    }

    /**
     * Runs on the caller's thread and appends to the three buffers without clearing them. addAll
     * copies the lazy views into the buffers, so the buffers hold fixed result objects. A null
     * room list leaves roomBuffer unchanged.
     */
    public void mergeSearchResults(List<SearchResult> groupBuffer, List<ConversationInfo> roomBuffer, List<SearchResult> friendBuffer, final boolean includeHistory) {
        groupBuffer.addAll(wrapSearchItems(toGroupItems(GroupInfoFacade.getInstance().getAllEntries())));
        List<ConversationInfo> rooms = buildChatRoomList();
        if (rooms != null) {
            roomBuffer.addAll(rooms);
        }
        friendBuffer.addAll(wrapSearchItems(DataFacade.getInstance().getItems(includeHistory)));
    }

    /**
     * Returns a lazy view, so the name fallback and token lookup run again on every element
     * access. The search tokens come from the final group name, including the generated preview
     * name.
     */
    private List<GroupInfo> toGroupItems(List<GroupDetail> groups) {
        return Lists.transform(groups, new Function<GroupDetail, GroupInfo>() {

            @Override
            public GroupInfo apply(GroupDetail detail) {
                String groupName;
                // An absent name becomes "" through or(""), so absent and empty names both take
                // the preview path built from the group id.
                if (detail.getName().or("").isEmpty()) {
                    groupName = GroupNameUtils.buildGroupNamePreview(detail.getId());
                } else {
                    groupName = detail.getName().or("");
                }
                List<String> nameList = UserManager.getInstance().getSearchTokens(groupName);
                return new GroupInfo(detail.getId(), groupName, nameList, detail.getRemark().or(""), detail.isCreatedBySelf(), detail.getDetail(), detail.getUpdateTime(), detail.getSummary(), detail.getCategory(), detail.isVerified());
            }
        });
    }

    /**
     * Chooses the result type from the runtime class of each element: GroupInfo becomes
     * GroupResult, a ContactAccount becomes a FriendResult around a new GroupMember, and anything
     * else becomes UnknownResult. The checks run in that order.
     */
    private List<SearchResult> wrapSearchItems(List<?> source) {
        return Lists.transform(source, new Function<Object, SearchResult>() {

            @Override
            public SearchResult apply(Object item) {
                if (item instanceof GroupInfo) {
                    return new GroupResult((GroupInfo) item);
                }
                if (item instanceof com.lanvevo.account.ContactAccount) {
                    return new FriendResult(new GroupMember((com.lanvevo.account.ContactAccount) item));
                }
                return new UnknownResult(item);
            }
        });
    }


    /**
     * Returns a new list and never null. A contact whose plugin name is empty or null is skipped.
     * The match is a substring test, tried first as written and then in upper case. For example,
     * query "ab" against name "xABy" fails the plain test, but "XABY" contains "AB", so the
     * contact is kept.
     */
    public List<PluginEntity> filterTextContacts(String query, List<PluginEntity> contactList) {
        List<PluginEntity> array = new ArrayList<>();
        if (contactList == null || contactList.size() == 0) {
            return array;
        }
        for (PluginEntity contact : contactList) {
            String name = contact.getPluginName();
            if (!StringUtils.isEmpty((CharSequence) name) && (name.contains(query) || name.toUpperCase().contains(query.toUpperCase()))) {
                array.add(contact);
            }
        }
        return array;
    }

    /**
     * Tests each room in a fixed order, and the first hit wins: first the room name, then the
     * cloud-disk label for the chat with oneself, then a message-history search chosen by
     * conversation type. An empty query or an empty room list gives an empty result list, never
     * null.
     */
    public List<SearchResult> filterChatRooms(String query, List<ConversationInfo> roomList) {
        List<SearchResult> array = new ArrayList<>();
        if (TextUtils.isEmpty(query) || roomList == null || roomList.isEmpty()) {
            return array;
        }
        SearchResult item;

        for (ConversationInfo room : roomList) {
            String title = room.getRoomName();
            if (title != null && (title.contains(query) || title.toUpperCase().contains(query.toUpperCase()))) {
                // A null second argument marks a hit on the room's name, not on a message.
                ConversationResult result = new ConversationResult(room, null);
                result.setMatchType(MatchType.ROOM_NAME);
                array.add(result);
                continue;
            }
            // The chat with oneself is shown as the cloud disk
            if (room.getConversationType() == ItemType.PRIVATE_CHAT && room.getUserId() == ChatHistoryStore.getInstance().getCurrentUserId()) {
                // When the label does not match the query, this room falls through to the
                // private-chat history search below.
                String diskLabel = AppUtils.getStringRes(R.string.cloud_disk);
                if (diskLabel.contains(query) || diskLabel.toUpperCase().contains(query.toUpperCase())) {
                    ConversationResult result = new ConversationResult(room, null);
                    result.setMatchType(MatchType.ROOM_NAME);
                    array.add(result);
                    continue;
                }
            }
            // Group and secured chats are searched by room id. Private chats and stranger archives
            // are both searched by the peer's user id, which findPrivateChatResult receives as its
            // roomId parameter.
            switch (room.getConversationType()) {
                case GROUP_CHAT:
                    item = findGroupChatResult(room.getRoomId(), query, room);
                    break;
                case PRIVATE_CHAT:
                    item = findPrivateChatResult(room.getUserId(), query, room);
                    break;
                case SECURED_PRIVATE_CHAT:
                    item = findSecuredChatResult(room.getRoomId(), query, room);
                    break;
                case STRANGER_CHAT_ARCHIVE:
                    item = findPrivateChatResult(room.getUserId(), query, room);
                    break;
                // Other conversation types never produce a history hit.
                default:
                    item = null;
                    break;
            }

            if (item != null) {
                array.add(item);
            }
        }
        return array;
    }

    /**
     * A message id of zero or less means there is no hit. The session for that id must also be
     * found, otherwise no result is returned. A hit carries the matched session as the result's
     * second argument.
     */
    private SearchResult findSecuredChatResult(long roomId, String query, ConversationInfo room) {
        long historyId = SecuredChatFacade.getInstance().findMessageId(roomId, query);
        if (historyId > 0) {
            Optional<SecretChatSession> chat = SecuredChatSessionManager.getInstance().findMessageById(roomId, historyId);
            if (chat.isPresent()) {
                return new ConversationResult(room, chat.get());
            }
        }
        return null;
    }

    /**
     * Same two-step lookup as the secured variant, but through the group chat facade and manager.
     * Both steps must succeed before a result is built.
     */
    private SearchResult findGroupChatResult(long roomId, String query, ConversationInfo room) {
        long historyId = ChatFacade.getInstance().findMessageId(roomId, query);
        if (historyId > 0) {
            Optional<GroupChatSession> chat = GroupChatManager.getInstance().findSessionById(roomId, historyId);
            if (chat.isPresent()) {
                return new ConversationResult(room, chat.get());
            }
        }
        return null;
    }

    /**
     * Here roomId is the peer's user id, passed in by filterChatRooms. The matched private message
     * is attached to the result.
     */
    private SearchResult findPrivateChatResult(long roomId, String query, ConversationInfo room) {
        long historyId = ChatMessageFacade.getInstance().findMessageId(roomId, query);
        if (historyId > 0) {
            Optional<PrivateChatMessage> record = ChatSessionManager.getInstance().findSessionByPair(roomId, historyId);
            if (record.isPresent()) {
                return new ConversationResult(room, record.get());
            }
        }
        return null;
    }

    /**
     * Mutates groupList and targetList. First, groups whose room already appears in targetList are
     * dropped from groupList. Next, each remaining group with a mergeable match type that has a
     * GROUP_CHAT room in roomList becomes a ConversationResult that keeps the group's match type.
     * That result is added to targetList unless one for the same room id is there, and the group
     * is removed from groupList. An empty targetList is allowed, but a null list or an empty group
     * or room list makes the method return without changes.
     */
    public void dedupeGroupResults(List<ConversationInfo> roomList, List<SearchResult> groupList, List<SearchResult> targetList) {
        if (groupList == null || groupList.isEmpty()
                || roomList == null || roomList.isEmpty()
                || targetList == null) {
            return;
        }
        removeExistingGroups(targetList, groupList);
        List<SearchResult> matchList = new ArrayList<>();
        List<SearchResult> removeList = new ArrayList<>();

        // Groups that already have a chat room are shown as that room instead
        for (int i = 0; i < groupList.size(); i++) {
            SearchResult item = groupList.get(i);
            // Exact-identifier hits (USERNAME, ID, GROUP_NUMBER, CHANNEL_URL) stay as group
            // entries and are never folded into a room.
            if (isMergeableMatch(item.getMatchType())) {
                long chatId = getGroupId(item);
                if (chatId > 0) {
                    for (int j = 0; j < roomList.size(); j++) {
                        ConversationInfo room = roomList.get(j);
                        if (room.getConversationType() == ItemType.GROUP_CHAT && room.getRoomId() == chatId) {
                            ConversationResult match = new ConversationResult(room, null);
                            match.setMatchType(item.getMatchType());
                            matchList.add(match);
                            removeList.add(item);
                            // Only the first room with the group's id is used.
                            break;
                        }
                    }
                }
            }
        }

        // The exists check looks at targetList as it grows, so two groups mapping to one room id
        // add that room only once.
        if (!matchList.isEmpty()) {
            for (int i = 0; i < matchList.size(); i++) {
                ConversationResult group = (ConversationResult) matchList.get(i);
                long groupId = getGroupChatId(group);
                // A room id of zero or less, including the -1 returned for missing info, is never
                // added.
                if (groupId <= 0) {
                    continue;
                }
                boolean exists = false;
                for (int k = 0; k < targetList.size(); k++) {
                    SearchResult entry = targetList.get(k);
                    if (entry instanceof ConversationResult && getGroupChatId((ConversationResult) entry) == groupId) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    targetList.add(group);
                }
            }
        }

        // Removal waits until after the loops so that the index-based iteration over groupList is
        // not disturbed.
        groupList.removeAll(removeList);
    }

    /**
     * Works like dedupeGroupResults for friends. listA holds the friend hits and listB the
     * conversation results. Friends that already have a private or secured chat in listB are
     * dropped first. Then friends with a mergeable match and a PRIVATE_CHAT room in roomList
     * become room results in listB and are removed from listA. Only plain private rooms are
     * considered in this second step.
     */
    public void dedupePrivateResults(List<ConversationInfo> roomList, List<SearchResult> listA, List<SearchResult> listB) {
        if (listA == null || listA.isEmpty()
                || roomList == null || roomList.isEmpty()
                || listB == null) {
            return;
        }
        removeMatchedPrivate(listB, listA);
        List<SearchResult> matchList = new ArrayList<>();
        List<SearchResult> removeList = new ArrayList<>();

        // Friends that already have a private chat room are shown as that room instead
        for (int i = 0; i < listA.size(); i++) {
            SearchResult item = listA.get(i);
            if (isMergeableMatch(item.getMatchType())) {
                long chatId = getFriendUserId(item);
                if (chatId > 0) {
                    for (int j = 0; j < roomList.size(); j++) {
                        ConversationInfo room = roomList.get(j);
                        if (room.getConversationType() == ItemType.PRIVATE_CHAT && room.getUserId() == chatId) {
                            ConversationResult match = new ConversationResult(room, null);
                            match.setMatchType(item.getMatchType());
                            matchList.add(match);
                            removeList.add(item);
                            break;
                        }
                    }
                }
            }
        }

        if (!matchList.isEmpty()) {
            for (int i = 0; i < matchList.size(); i++) {
                ConversationResult group = (ConversationResult) matchList.get(i);
                // Rooms are keyed by the peer's user id here, so a second friend mapping to the
                // same user adds no duplicate.
                long roomId = getConversationUserId(group);
                if (roomId <= 0) {
                    continue;
                }
                boolean exists = false;
                for (int k = 0; k < listB.size(); k++) {
                    SearchResult entry = listB.get(k);
                    if (entry instanceof ConversationResult && getConversationUserId((ConversationResult) entry) == roomId) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    listB.add(group);
                }
            }
        }

        // Removal after iteration keeps the index loop over listA stable.
        listA.removeAll(removeList);
    }

    /**
     * True for UNKNOW, NICKNAME, ROOM_NAME, ROOM_HISTORY and GROUP_NAME, which are five of the
     * nine values. Only these hits may be shown as an existing room.
     */
    private boolean isMergeableMatch(MatchType type) {
        return !(type == MatchType.USERNAME
                || type == MatchType.ID
                || type == MatchType.GROUP_NUMBER
                || type == MatchType.CHANNEL_URL);
    }

    /**
     * Returns -1 when the result or its conversation info is null. Callers treat any id of zero or
     * less as no id.
     */
    private long getConversationUserId(ConversationResult result) {
        if (result == null || result.getConversationInfo() == null) {
            return -1;
        }
        return result.getConversationInfo().getUserId();
    }

    /**
     * Returns the room id, or -1 under the same null rule as getConversationUserId.
     */
    private long getGroupChatId(ConversationResult result) {
        if (result == null || result.getConversationInfo() == null) {
            return -1;
        }
        return result.getConversationInfo().getRoomId();
    }

    /**
     * Returns -1 for anything that is not a FriendResult, and the dedupe loop then skips the item.
     */
    private long getFriendUserId(SearchResult item) {
        return item instanceof FriendResult ? ((FriendResult) item).getMember().getUserId() : -1;
    }

    /**
     * Returns -1 for anything that is not a GroupResult.
     */
    private long getGroupId(SearchResult item) {
        return item instanceof GroupResult ? ((GroupResult) item).getGroup().getGroupId() : -1;
    }

    /**
     * Keeps only FriendResult items that match the query, and writes the match type on both the
     * member and the result. The returned list is new and is always passed through
     * sortSearchResults, even when it is empty.
     */
    public List<SearchResult> matchSecuredItems(String query, List<SearchResult> filterList) {
        List<SearchResult> array = new ArrayList<>();
        if (!TextUtils.isEmpty(query) && filterList != null && !filterList.isEmpty()) {
            for (SearchResult item : filterList) {
                if (item instanceof FriendResult) {
                    FriendResult friend = (FriendResult) item;
                    GroupMember member = friend.getMember();
                    MatchType field = matchGroupField(member, query);
                    if (field != MatchType.UNKNOW) {
                        member.setMatchType(field);
                        item.setMatchType(field);
                        array.add(item);
                    }
                }
            }
        }
        sortSearchResults(array);
        return array;
    }

    /**
     * Uses a fresh ContactSorter on every call. The order comes from arrangeContacts and is
     * applied to the caller's list.
     */
    public void sortGroups(List<GroupMember> groups) {
        new ContactSorter().arrangeContacts(groups);
    }

    /**
     * Uses a fresh ContactSorter on every call and applies arrangeSearchResults to the caller's
     * list.
     */
    public void sortSearchResults(List<SearchResult> results) {
        new ContactSorter().arrangeSearchResults(results);
    }

    /**
     * Removes from filterList every member whose user id equals the user id of a PRIVATE_CHAT or
     * SECURED_PRIVATE_CHAT room in sourceList. It returns the same list instance. Entries whose
     * item is not the expected type are skipped by catching the failed cast. With either list null
     * or empty, filterList comes back unchanged.
     */
    public List<SearchResult> removeMatchedPrivate(List<SearchResult> sourceList, List<SearchResult> filterList) {
        if (filterList == null || filterList.isEmpty() || sourceList == null || sourceList.isEmpty()) {
            return filterList;
        }
        List<SearchResult> removeList = new ArrayList<>();

        for (int i = 0; i < filterList.size(); i++) {
            GroupMember member;
            try {
                member = (GroupMember) filterList.get(i).getItem();
            } catch (Exception e) {
                continue;
            }

            for (int j = 0; j < sourceList.size(); j++) {
                ConversationInfo room;
                try {
                    room = (ConversationInfo) sourceList.get(j).getItem();
                } catch (Exception e) {
                    continue;
                }
                if (room.getConversationType() == ItemType.PRIVATE_CHAT || room.getConversationType() == ItemType.SECURED_PRIVATE_CHAT) {
                    if (member.getUserId() == room.getUserId()) {
                        removeList.add(filterList.get(i));
                        break;
                    }
                }
            }
        }

        if (!removeList.isEmpty()) {
            filterList.removeAll(removeList);
        }
        return filterList;
    }

    /**
     * Drops results whose member is in the given group. A groupId of -1 means no group and returns
     * the list unchanged. Member ids are fetched once, and non-member items are skipped through
     * the caught cast.
     */
    public List<SearchResult> removeGroupMembers(long groupId, List<SearchResult> targetList) {
        if (targetList == null || targetList.isEmpty() || groupId == -1) {
            return targetList;
        }
        ImmutableList<Long> memberIds = GroupInfoFacade.getInstance().getMemberIds(groupId);
        List<SearchResult> removeList = new ArrayList<>();

        for (int i = 0; i < targetList.size(); i++) {
            GroupMember member;
            try {
                member = (GroupMember) targetList.get(i).getItem();
            } catch (Exception e) {
                continue;
            }
            for (int j = 0; j < memberIds.size(); j++) {
                long id;
                try {
                    id = memberIds.get(j).longValue();
                } catch (Exception e) {
                    continue;
                }
                if (member.getUserId() == id) {
                    removeList.add(targetList.get(i));
                    break;
                }
            }
        }
        if (!removeList.isEmpty()) {
            targetList.removeAll(removeList);
        }
        return targetList;
    }

    /**
     * For each FriendResult, the first pending request whose id equals the friend's user id is
     * marked, and all marked requests are removed from pendingList in place. Entries that are not
     * FriendResult are skipped through the caught cast.
     */
    public List<ContactListHolder.ContactRequestItem> removeExistingContacts(List<ContactListHolder.ContactRequestItem> pendingList, List<SearchResult> contactList) {
        if (pendingList == null || pendingList.isEmpty() || contactList == null || contactList.isEmpty()) {
            return pendingList;
        }
        List<ContactListHolder.ContactRequestItem> removeList = new ArrayList<>();

        for (int i = 0; i < contactList.size(); i++) {
            GroupMember member;
            try {
                member = ((FriendResult) contactList.get(i)).getMember();
            } catch (Exception e) {
                continue;
            }

            for (int j = 0; j < pendingList.size(); j++) {
                ContactListHolder.ContactRequestItem request = pendingList.get(j);
                if (request.getId() == member.getUserId()) {
                    removeList.add(request);
                    break;
                }
            }
        }

        if (!removeList.isEmpty()) {
            pendingList.removeAll(removeList);
        }
        return pendingList;
    }

    /**
     * Drops from groupResults every group entry whose group id matches a GROUP_CHAT room among
     * roomResults' data, and returns groupResults mutated in place. Entries whose data is not the
     * expected type are skipped through the caught cast failure, not reported.
     */
    public List<SearchResult> removeExistingGroups(List<SearchResult> roomResults, List<SearchResult> groupResults) {
        if (groupResults == null || groupResults.isEmpty() || roomResults == null || roomResults.isEmpty()) {
            return groupResults;
        }
        List<SearchResult> removeList = new ArrayList<>();

        for (int i = 0; i < groupResults.size(); i++) {
            GroupInfo groupInfo;
            try {
                groupInfo = (GroupInfo) groupResults.get(i).getItem();
            } catch (Exception e) {
                continue;
            }

            for (int j = 0; j < roomResults.size(); j++) {
                ConversationInfo room;
                try {
                    room = (ConversationInfo) roomResults.get(j).getItem();
                } catch (Exception e) {
                    continue;
                }
                if (room.getConversationType() == ItemType.GROUP_CHAT && groupInfo.getGroupId() == room.getRoomId()) {
                    removeList.add(groupResults.get(i));
                    break;
                }
            }
        }


        // Removal runs after both loops so that index positions stay valid during the scan.
        if (!removeList.isEmpty()) {
            groupResults.removeAll(removeList);
        }
        return groupResults;
    }

    /**
     * Tries each field in a fixed order and returns the first hit. The cloud-disk label for
     * oneself gives NICKNAME. The resolved display name, checked only when it differs from the
     * contact id, gives NICKNAME. The contact id or the identity display name gives NICKNAME. An
     * exact count label or alias gives ID. The account name gives USERNAME. Otherwise the result
     * is UNKNOW. The first three tests are case-insensitive substring tests; the ID test is exact.
     */
    public MatchType matchGroupField(GroupMember member, String query) {
        com.lanvevo.account.ContactAccount account = member.getSource();
        String displayName = account.getIdentity().contactId();
        String resolvedName = RequestDispatcher.getInstance().getDisplayName(account.getUserId());

        if (account.getUserId() == ChatHistoryStore.getInstance().getCurrentUserId()) {
            String selfLabel = AppUtils.getStringRes(R.string.cloud_disk);
            if (selfLabel.contains(query) || selfLabel.toUpperCase().contains(query.toUpperCase())) {
                return MatchType.NICKNAME;
            }
        }

        MatchType result;
        // For example, with contact id "u7", resolved name "Joanna" and query "ann", the names
        // differ and "JOANNA" contains "ANN", so the result is NICKNAME.
        if (!StringUtils.equalsCaseSensitiveNullSafe(displayName, resolvedName)
                && resolvedName.toUpperCase().contains(query.toUpperCase())) {
            result = MatchType.NICKNAME;
        } else if (displayName.toUpperCase().contains(query.toUpperCase())
                || account.getIdentity().displayName().toUpperCase().contains(query.toUpperCase())) {
            result = MatchType.NICKNAME;
        } else {
            // The count label and alias must equal the query exactly. If the count prints as 5 and
            // the duration as 30, the label is "530" and the alias is "30", so the query "30" or
            // "530" matches but "53" does not. Non-general accounts have an empty label and never
            // match here.
            String countLabel = getCountLabel(account);
            String displayAlias = getDisplayAlias(account);
            if (!TextUtils.isEmpty(countLabel) && (TextUtils.equals(countLabel, query) || TextUtils.equals(displayAlias, query))) {
                result = MatchType.ID;
            } else {
                String accountField = getAccountField(account);
                // The username test uses lower case, and accounts without a name field yield ""
                // and are skipped.
                if (!TextUtils.isEmpty(accountField) && accountField.toLowerCase().contains(query.toLowerCase())) {
                    result = MatchType.USERNAME;
                } else {
                    result = MatchType.UNKNOW;
                }
            }
        }
        return result;
    }

    /**
     * Case-insensitive substring test on the profile URL or the primary name. It has only two
     * outcomes, NICKNAME or UNKNOW.
     */
    public MatchType matchFriendField(ChatMember member, String query) {
        MemberProfile profile = member.getProfile();
        if (profile.getUrl().toUpperCase().contains(query.toUpperCase())
                || profile.getPrimaryName().toUpperCase().contains(query.toUpperCase())) {
            return MatchType.NICKNAME;
        }
        return MatchType.UNKNOW;
    }

    /**
     * General and bot accounts yield their name. Every other account type yields "".
     */
    private String getAccountField(com.lanvevo.account.ContactAccount account) {
        return AccountProfile.AccountType.GENERAL == account.getAccountType()
                ? ((GeneralAccount) account).getName()
                : (AccountProfile.AccountType.BOT == account.getAccountType() ? ((BotAccount) account).getName() : "");
    }

    /**
     * Concatenates count and duration as text. It is empty only for non-general accounts, which
     * disables the ID match in matchGroupField.
     */
    private String getCountLabel(com.lanvevo.account.ContactAccount account) {
        if (AccountProfile.AccountType.GENERAL != account.getAccountType()) {
            return "";
        }
        TimedCount count = ((GeneralAccount) account).getProfile();
        return "" + count.getCount() + count.getDuration();
    }

    /**
     * Returns the duration alone as text, so it is the suffix of getCountLabel's value.
     */
    private String getDisplayAlias(com.lanvevo.account.ContactAccount account) {
        if (AccountProfile.AccountType.GENERAL != account.getAccountType()) {
            return "";
        }
        return "" + ((GeneralAccount) account).getProfile().getDuration();
    }

    /**
     * Returns a new list of candidates with a known match, in input order. The match type is
     * written onto each kept candidate, and an empty query yields an empty list.
     */
    public List<GroupMember> filterGroups(String query, List<GroupMember> candidates) {
        List<GroupMember> array = new ArrayList<>();
        if (TextUtils.isEmpty(query) || candidates == null || candidates.isEmpty()) {
            return array;
        }

        for (GroupMember candidate : candidates) {
            MatchType field = matchGroupField(candidate, query);
            if (field != MatchType.UNKNOW) {
                candidate.setMatchType(field);
                array.add(candidate);
            }
        }
        return array;
    }

    /**
     * Keeps only GroupResult items. A name substring or a member-name prefix match gives
     * GROUP_NAME. In strict mode an exact number or channel match from matchGroupInfo is also
     * accepted, but only when the name test fails.
     */
    public List<SearchResult> filterGroupItems(List<SearchResult> items, String keyword, boolean strict) {
        List<SearchResult> array = new ArrayList<>();
        if (TextUtils.isEmpty(keyword) || items == null || items.isEmpty()) {
            return array;
        }

        for (SearchResult item : items) {
            if (item instanceof GroupResult) {
                GroupInfo group = ((GroupResult) item).getGroup();
                String groupName = group.getGroupName();
                List<String> members = group.getMemberNames();
                if (groupName.toUpperCase().contains(keyword.toUpperCase()) || matchesAnyPrefix(keyword, members)) {
                    item.setMatchType(MatchType.GROUP_NAME);
                    array.add(item);
                    continue;
                }

                if (strict) {
                    MatchType field = matchGroupInfo(group, keyword);
                    if (field != MatchType.UNKNOW) {
                        item.setMatchType(field);
                        array.add(item);
                    }
                }
            }
        }
        return array;
    }

    /**
     * Exact equality only. A normal group matches when the keyword equals its created-time value
     * as a string: a time of 1001 matches "1001" but not "100". A channel matches on its owner
     * name, but only when that name is set and the group is silenced.
     */
    public MatchType matchGroupInfo(GroupInfo group, String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return MatchType.UNKNOW;
        }
        if (group.getGroupType() == GroupType.NORMAL_GROUP) {
            if (TextUtils.equals(keyword, String.valueOf(group.getCreatedTime()))) {
                return MatchType.GROUP_NUMBER;
            }
        } else if (group.getGroupType() == GroupType.CHANNEL_GROUP) {
            if (!TextUtils.isEmpty(group.getOwnerName()) && group.isSilenced()) {
                if (TextUtils.equals(group.getOwnerName(), keyword)) {
                    return MatchType.CHANNEL_URL;
                }
            }
        }
        return MatchType.UNKNOW;
    }

    /**
     * Case-insensitive prefix test on each name. For example, keyword "BO" matches "bob", because
     * "bob" starts with "bo".
     */
    private boolean matchesAnyPrefix(String keyword, List<String> names) {
        for (String name : names) {
            if (name.toLowerCase().startsWith(keyword.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * When the contact is not found locally, a request is created with the request's id and
     * message, and the listener later gets the success flag with "" or an error text. When the
     * contact already exists, the listener is told success immediately on the calling thread. A
     * null listener is allowed on both paths.
     */
    public void ensureJoinedRoom(Activity activity, ContactListHolder.ContactRequestItem request, final JoinResultListener listener) {
        if (!RequestDispatcher.getInstance().findContact(request.getId()).isPresent()) {
            GroupManager.getInstance().createNamedTask(new MessageListener() {

                @Override
                public void onMessage(BaseMessage msg) {
                    if (listener != null) {
                        boolean success = msg.isSuccess();
                        listener.onResult(success, success ? "" : ResponseErrors.getErrorMessage(activity, msg));
                    }
                }
            }, request.getId(), request.getMessage());
        } else if (listener != null) {
            listener.onResult(true, "");
        }
    }

    /**
     * Receives the outcome of ensureJoinedRoom. The message is empty on success.
     */
    public interface JoinResultListener {
        void onResult(boolean success, String message);
    }

    /**
     * Kinds of field a search hit came from. UNKNOW means no match, and the filter methods drop
     * such items.
     */
    public enum MatchType {
        UNKNOW,
        ID,
        USERNAME,
        NICKNAME,
        ROOM_NAME,
        ROOM_HISTORY,
        GROUP_NUMBER,
        CHANNEL_URL,
        GROUP_NAME
    }
}
