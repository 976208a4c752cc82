/*
 * Keeps one shared snapshot of contacts and recent conversation entries, and pushes it to
 * registered listeners. loadData runs loadFriends and loadGroups on a ChatCacheManager task, which
 * replace the friends and groups lists. It then hops to the UI thread to sort groups and call
 * every listener with both lists. search filters and orders a caller-supplied list of GroupMember
 * entries with ContactSearchManager and never touches the stored lists. The single instance is
 * reached through getInstance.
 */
package com.dorlavo.im.chat;

import android.text.TextUtils;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.DataFacade;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.n.contact.ContactGroup;
import com.lanvevo.account.ContactAccount;
import com.alsara.lib.behind.client.util.Cancelable;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.contact.ContactSorter;
import com.dorlavo.im.contact.search.ContactSearchManager;
import com.dorlavo.im.group.model.GroupMember;

import java.util.ArrayList;
import java.util.List;

public class ContactDataManager {

    /**
     * Both lists are replaced as a whole by the load methods on the background task and read on
     * the UI thread when listeners are notified.
     */
    private List<ContactGroup> friends = new ArrayList<>();
    private List<GroupMember> groups = new ArrayList<>();
    /**
     * addListener replaces this list with a fresh copy, while removeListener edits it in place.
     */
    private List<DataListener> listeners = new ArrayList<>();

    public interface DataListener {

        void updateSource(List<ContactGroup> friends, List<GroupMember> groups);
    }

    /**
     * Returns an empty list when data is null. With an empty query, the caller's own list is
     * sorted in place and returned. Otherwise only the items ContactSearchManager matches are
     * kept, and that new list is sorted and returned. Example: three members with one match give a
     * one-element list.
     */
    public List<GroupMember> search(String search, List<GroupMember> data) {

        List<GroupMember> searchResult = new ArrayList<>();

        if (data != null) {
            if (!TextUtils.isEmpty(search)) {
                for (GroupMember item : data) {
                    ContactSearchManager.MatchType typeWechat = ContactSearchManager.getInstance()
                            .matchGroupField(item, search);
                    if (typeWechat != ContactSearchManager.MatchType.UNKNOW) {
                        // This changes the caller's items, so the match type stays on them after
                        // the search.
                        item.setContactInfo(typeWechat);
                        searchResult.add(item);
                    }
                }
                data = searchResult;
            }
            ContactSearchManager.getInstance().sortGroups(data);
            searchResult = data;
        }

        return searchResult;
    }

    public void loadData() {

        ChatCacheManager.getInstance().runTask(new Cancelable() {

            @Override
            public void execute() {
                // Both loads finish before the UI hop is posted, so listeners get the lists this
                // run loaded unless another run replaces them first.
                loadFriends();
                loadGroups();
                ThreadUtils.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Only groups is sorted, and only when either list has entries. Listeners
                        // are called in both branches, including with two empty lists.
                        if (!groups.isEmpty() || !friends.isEmpty()) {
                            ContactSorter sorter = new ContactSorter();
                            sorter.sortContacts(groups);
                            notifyListeners();
                        } else {
                            notifyListeners();
                        }
                    }
                });

            }
        });
    }

    private void notifyListeners() {

        if (listeners.size() > 0) {
            for (DataListener listener : listeners) {
                listener.updateSource(friends, groups);
            }
        }
    }

    /**
     * Builds a new list from the recent items and assigns the field only once it is complete.
     */
    private void loadGroups() {
        List<ContactAccount> sourceGroups = DataFacade.getInstance()
                .getRecentItems();
        List<GroupMember> loaded = new ArrayList<>();
        for (ContactAccount source : sourceGroups) {
            // 不需要读出自己
            if (source.time() != ChatHistoryStore.getInstance().getMyUserId()) {
                GroupMember item = new GroupMember(source);
                // Entries typed BOT are dropped here.
                if (item.getType() != com.alsara.corefeatures.model.settings.AccountProfile.AccountType.BOT) {
                    // 不需要显示服务号
                    loaded.add(item);
                }
            }
        }
        groups = loaded;
    }

    private void loadFriends() {
        friends = DataFacade.getInstance().getAllContacts();
    }

    /**
     * Copies the current listeners into a new list and appends the newcomer. It returns early
     * without change if the same instance, compared by identity, is already registered. Because a
     * new list is swapped in, a loop in notifyListeners over the old list is not disturbed.
     */
    public void addListener(DataListener listener) {

        List<DataListener> temp = new ArrayList<>();
        boolean existed = false;

        if (listeners.size() > 0) {
            for (DataListener l : listeners) {
                if (!existed) {
                    if (l == listener) {
                        return;
                    } else {
                        temp.add(l);
                    }
                }
            }
            temp.add(listener);
        } else {
            temp.add(listener);
        }
        listeners = temp;
    }

    /**
     * Removes only the first entry identical to listener, and does nothing when it is not
     * registered.
     */
    public void removeListener(DataListener listener) {

        if (listeners.size() > 0) {
            for (DataListener l : listeners) {
                if (l == listener) {
                    listeners.remove(l);
                    break;
                }
            }
        }
    }

    private ContactDataManager() {
    }

    /**
     * The instance is created the first time getInstance touches this holder, and JVM class
     * initialisation constructs it exactly once.
     */
    private static class InstanceHolder {

        private static final ContactDataManager INSTANCE = new ContactDataManager();
    }

    public static ContactDataManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

}
