/*
 * Lets the user pick a contact card to send and returns the choice as result extras on the Intent,
 * then finishes. requestData runs loadContacts on the ChatCacheManager task runner, where the
 * user's own entry is put first among recent accounts, then sorts and hands the lists to the
 * adapter on the UI thread. The load runs again when a non-empty contact user map arrives. A tap
 * either returns a card at once or fills a popup of phone numbers. selectedItem, phoneNumbers and
 * multiPhoneMode carry the tapped item from onItemClick to the popup callback selectedMenu, which
 * reads the chosen index against them.
 */
package com.dorlavo.im.chat.bottombar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.DataFacade;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.app.KeyValuePair;
import com.lanvevo.f.n.contact.ContactGroup;
import com.lanvevo.account.ContactAccount;
import com.lanvevo.account.GeneralAccount;
import com.lanvevo.chat.notify.NotifySettings;
import com.lanvevo.f.o.a.b.b.a.d.ContactUserMapHolder;
import com.lanvevo.core.event.listener.adapter.AbstractSessionHandler;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.alsara.corefeatures.model.settings.ContactInfo;
import com.alsara.corefeatures.model.settings.OnlineState;
import com.alsara.lib.behind.client.util.Cancelable;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.chat.bottombar.adapter.ContactListAdapter;
import com.dorlavo.im.contact.ContactSorter;
import com.dorlavo.im.contact.sortlistview.SideBar;
import com.dorlavo.im.group.model.GroupMember;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.popup.AlertListDialog;
import com.dorlavo.im.widget.popup.ListItem;
import com.dorlavo.im.widget.popup.OnItemClickListener;
import com.dorlavo.im.widget.popup.SettingItemType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SendContactActivity extends ShanLiaoActivityWithBack implements AdapterView.OnItemClickListener, SideBar.OnTouchingLetterChangedListener, OnItemClickListener {
    /**
     * Result extra keys: IS_APP_CONTACTS true means CARD_ID and CARD_HEAD_URL describe an app
     * account, false means LOCAL_PHONE holds a plain number; USER_NAME and IS_BOT are set only by
     * setBotCard.
     */
    public static final String IS_APP_CONTACTS = "IS_APP_CONTACTS";
    public static final String CARD_ID = "CARD_ID";
    public static final String CARD_NAME = "CARD_NAME";
    public static final String CARD_HEAD_URL = "CARD_HEAD_URL";
    public static final String LOCAL_PHONE = "LOCAL_PHONE";
    public static final String USER_NAME = "USER_NAME";
    public static final String IS_BOT = "IS_BOT";

    private final List<ContactGroup> contacts = new ArrayList<>();
    private ListView listView;
    private TextView emptyView;
    private TextView dialogText;
    private SideBar sideBar;
    private ContactListAdapter contactAdapter;
    /**
     * Replaced as a whole by loadContacts on the background task, then read on the UI thread by
     * the adapter, sorter, search popup and side bar.
     */
    private List<GroupMember> groupItems = new ArrayList<>();//存放自己以及Account里面的信息

    private AlertListDialog popupList;
    /**
     * Last tapped item, kept so selectedMenu knows which account or contact the chosen popup row
     * belongs to.
     */
    private Object selectedItem;
    /**
     * True while the popup lists a general account's cleaned numbers from phoneNumbers, false
     * while it lists a ContactGroup's own members.
     */
    private boolean multiPhoneMode = false;
    /**
     * Cleaned, deduplicated numbers of the tapped general account; popup row indexes map straight
     * into this list.
     */
    private List<KeyValuePair> phoneNumbers = new ArrayList<>();

    private SendContactSearchPopup searchWindow;

    @Override
    protected String getNavigationTitle() {
        return this.getString(R.string.send_contact_phone);
    }

    @Override
    protected boolean isSearchShown() {
        return true;
    }

    /**
     * Order matters here. Views must be found before the adapter is attached, and the adapter must
     * exist before data arrives. Listeners are attached last, by the method named
     * setListeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is created first because setListeners registers this activity as its item
        // listener.
        popupList = new AlertListDialog(this);
        setContentView(R.layout.activity_send_contacts);
        // 初始化各个视图
        this.initViews();
        // 初始化适配器
        this.initAdapter();
        // 加载联系人数据
        this.requestData();
        // 注册监听器
        this.setListeners();
    }

    @Override
    protected void onSearchClick(View v) {
        this.startSearch();
    }

    @Override
    protected ChatPacketHandler createLoaderConfig() {
        return new AbstractSessionHandler() {
            @Override
            public void onContactUserMapReceived(ContactUserMapHolder contactUserMapHolder) {
                super.onContactUserMapReceived(contactUserMapHolder);
                // An empty user map is ignored, and only a non-empty one triggers a reload of the
                // list.
                if (!contactUserMapHolder.getUserMap().isEmpty()) {
                    requestData();
                }
            }
        };
    }

    private void setListeners() {
        this.listView.setOnItemClickListener(this);
        this.popupList.setOnItemClickListener(this);
        this.sideBar.setOnTouchingLetterChangedListener(this);
    }

    private void initAdapter() {
        this.contactAdapter = new ContactListAdapter(this);
        this.listView.setAdapter(this.contactAdapter);
    }

    public void requestData() {
        // loadContacts runs off the UI thread, and only the view updates are posted back to it.
        ChatCacheManager.getInstance().runTask(new Cancelable() {
            @Override
            public void execute() {
                loadContacts();
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The empty view shows only when both lists are empty, and in that case
                        // the adapter is not given new data.
                        ViewMediaUtils.setViewsVisible(groupItems.size() <= 0 && contacts.size() <= 0, new View[]{emptyView});
                        if (groupItems.isEmpty() && contacts.isEmpty()) {
                            return;
                        }
                        new ContactSorter().sort(groupItems);
                        // The side bar gets its letter overlay only when there are local contacts
                        // to jump between.
                        sideBar.setTextView(contacts.size() > 0 ? dialogText : null);
                        contactAdapter.setData(groupItems, contacts);
                    }
                });
            }
        });
    }

    /**
     * Builds the current user's own account from ChatHistoryStore, skips recent items with the
     * same user id so the user is not listed twice, and inserts the user's entry at index 0.
     */
    private void loadContacts() {
        List<ContactAccount> accounts = DataFacade.getInstance().getRecentItems();
        GeneralAccount account = new GeneralAccount(ChatHistoryStore.getInstance().getUserId(), ChatHistoryStore.getInstance().getNickname(), new ContactInfo(ChatHistoryStore.getInstance().getPhoneNumber(), "", ""),
                ChatHistoryStore.getInstance().getPortraitUrl(), -1L, OnlineState.UNKNOWN, ChatHistoryStore.getInstance().getSettings(), true, ((NotifySettings) ChatHistoryStore.getInstance().getNotifySettings()).isNotifyEnabled());
        List<GroupMember> items = new ArrayList<>();
        for (ContactAccount item : accounts) {
            if (item.getUserId() != ChatHistoryStore.getInstance().getUserId()) {
                GroupMember groupMember = new GroupMember(item);
                items.add(groupMember);
            }
        }
        items.add(0, new GroupMember(account));
        groupItems = items;
    }

    private void initViews() {
        this.listView = (ListView) this.findViewById(R.id.lvContact);
        this.sideBar = (SideBar) this.findViewById(R.id.sidebar);
        this.dialogText = (TextView) this.findViewById(R.id.tv_dialog);
        this.emptyView = (TextView) this.findViewById(R.id.tvEmpty);
        // Removes dividers, uses a transparent selector and sets cache color hint 0 for the list's
        // look.
        this.listView.setDivider(null);
        this.listView.setSelector(R.color.common_transparent_color);
        this.listView.setCacheColorHint(0);
    }

    /**
     * The popup is created once, but it gets the current lists on every call so it sees data from
     * later reloads.
     */
    public void startSearch() {
        if (this.searchWindow == null) {
            this.searchWindow = new SendContactSearchPopup(this);
        }
        searchWindow.setSourceLists(groupItems, contacts);
        this.searchWindow.show(rootLayout, navigationBarLayout);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.onItemClick(this.listView.getItemAtPosition(position));
    }

    /**
     * Null is ignored. The user's own entry is returned as an app card at once. A general account
     * has its numbers fetched, cleaned, deduplicated and ordered, and more than one opens the
     * popup. A bot gets a bot card, and any other account type does nothing. Any item that is not
     * a GroupMember is treated as a ContactGroup.
     */
    public void onItemClick(Object item) {
        selectedItem = item;
        if (selectedItem == null) {
            return;
        }
        if (selectedItem instanceof GroupMember) {
            GroupMember group = (GroupMember) selectedItem;
            ContactAccount account = group.getSource();
            if (account.getUserId() == ChatHistoryStore.getInstance().getUserId()) {//点击的是自己
                setAppCardIntentArguments(group);
                return;
            } else if (account.getAccountType() == com.alsara.corefeatures.model.settings.AccountProfile.AccountType.GENERAL) {
                GeneralAccount generalAccount = (GeneralAccount) account;
                Set<KeyValuePair> keyValuePairList = DataFacade.getInstance().getMembers(generalAccount.getProfile());
                phoneNumbers = SetToList(keyValuePairList);
                removeRepeatNumber();
                sortPhoneNumber(group);
                if (phoneNumbers.size() > 1) {
                    popupList.clear();
                    multiPhoneMode = true;
                    for (int i = 0; i < phoneNumbers.size(); i++) {
                        // Each row is labelled key:value and carries its list index, which comes
                        // back as the index used by selectedMenu.
                        popupList.addItemWithValue(SettingItemType.NORMAL, phoneNumbers.get(i).getKey() + ":" + phoneNumbers.get(i).getValue(), i);
                    }
                    popupList.show();
                } else {
                    setAppCardIntentArguments(group);
                }
            } else if (account.getAccountType() == com.alsara.corefeatures.model.settings.AccountProfile.AccountType.BOT) {
                setBotCard(group);
            }
        } else {
            ContactGroup item2 = (ContactGroup) selectedItem;
            List<KeyValuePair> phoneNumberList = item2.getMembers();
            if (phoneNumberList.size() > 1) {
                popupList.clear();
                multiPhoneMode = false;
                for (int i = 0; i < phoneNumberList.size(); i++) {
                    popupList.addItemWithValue(SettingItemType.NORMAL, phoneNumberList.get(i).getKey() + ":" + phoneNumberList.get(i).getValue(), i);
                }
                popupList.show();
            } else {
                // A contact with a single number is returned directly with member index 0.
                setLocalPhoneIntentArguments(item2, 0);
            }
        }
    }

    @Override
    public void onPopListItemClick(int position, ListItem item, int index) {
        selectedMenu(position);
    }

    /**
     * For a general account, index 0 returns the app card rather than a number, and any other
     * index returns a plain phone card with the account nickname and that number. A ContactGroup
     * returns the member at the index.
     */
    public void selectedMenu(int index) {
        if (multiPhoneMode) {
            if (index == 0) {
                setAppCardIntentArguments((GroupMember) selectedItem);
            } else {
                Intent intent = new Intent();
                intent.putExtra(IS_APP_CONTACTS, false);
                intent.putExtra(CARD_NAME, ((GroupMember) selectedItem).getNickname());
                intent.putExtra(LOCAL_PHONE, phoneNumbers.get(index).getValue());
                setResult(RESULT_OK, intent);
                finish();
            }
        } else {
            setLocalPhoneIntentArguments((ContactGroup) selectedItem, index);
        }
    }

    /**
     * Replaces phoneNumbers as given, without the cleanup, dedupe or ordering done in onItemClick.
     */
    public void setAllPhoneNumberList(List<KeyValuePair> keyValuePairs) {
        phoneNumbers = keyValuePairs;
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // getSectionPosition returns -1 for no match, which does nothing, and -2 to jump to the
        // top. Other positions are shifted past groupItems.size() + 1 rows, so 5 app entries and
        // selPos 3 select row 9.
        int selPos = this.contactAdapter.getSectionPosition(s.charAt(0));
        if (selPos != -1) {
            if (selPos == -2) {
                this.listView.setSelection(0);
            } else {
                this.listView.setSelection((selPos + groupItems.size() + 1));
            }
        }
    }

    /**
     * Keeps the first occurrence of each number value and ignores keys. j walks down from the end
     * so a removal never shifts an index still to be checked; [a,b,a,c,b] becomes [a,b,c].
     */
    public void removeRepeatNumber() {
        for (int i = 0; i < phoneNumbers.size(); i++) {
            for (int j = phoneNumbers.size() - 1; j > i; j--) {
                if (phoneNumbers.get(i).getValue().equals(phoneNumbers.get(j).getValue())) {
                    phoneNumbers.remove(j);
                }
            }
        }
    }

    /**
     * Compares each number with the account profile's phone number after removing its spaces, and
     * moves a match to the front so it becomes popup row 0. Entries between shift right and the
     * loop carries on at i + 1.
     */
    public void sortPhoneNumber(GroupMember group) {
        for (int i = 0; i < phoneNumbers.size(); i++) {
            ContactAccount generalAccount = group.getSource();
            if ((generalAccount.getAccountType() == com.alsara.corefeatures.model.settings.AccountProfile
                    .AccountType.GENERAL && StringUtils.equalsCaseSensitiveNullSafe(phoneNumbers.get(i).getValue(), String.valueOf(((GeneralAccount) generalAccount).getProfile().getPhoneNumber()).replace(" ", "")))) {
                KeyValuePair keyValuePair = phoneNumbers.get(i);
                phoneNumbers.remove(i);
                phoneNumbers.add(0, keyValuePair);
            }
        }
    }

    public void setAppCardIntentArguments(GroupMember selectedGroupMember) {
        Intent intent = new Intent();
        intent.putExtra(IS_APP_CONTACTS, true);
        intent.putExtra(CARD_ID, selectedGroupMember.getSource().getUserId());
        // The head URL extra is filled from the account's getFormattedText value.
        intent.putExtra(CARD_HEAD_URL, selectedGroupMember.getSource().getFormattedText());
        intent.putExtra(CARD_NAME, selectedGroupMember.getNickname());
        setResult(RESULT_OK, intent);
        finish();
    }

    public void setBotCard(GroupMember selectedGroupMember) {
        Intent intent = new Intent();
        intent.putExtra(IS_APP_CONTACTS, true);
        intent.putExtra(CARD_ID, selectedGroupMember.getSource().getUserId());
        intent.putExtra(CARD_HEAD_URL, selectedGroupMember.getSource().getFormattedText());
        intent.putExtra(CARD_NAME, selectedGroupMember.getNickname());
        // The user name extra falls back to "" when no display name is present.
        intent.putExtra(USER_NAME, selectedGroupMember.getDisplayName().or(""));
        intent.putExtra(IS_BOT, true);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void setLocalPhoneIntentArguments(ContactGroup selectedContactGroup, int position) {
        Intent intent = new Intent();
        intent.putExtra(IS_APP_CONTACTS, false);
        intent.putExtra(CARD_NAME, selectedContactGroup.getHeader().displayName());
        // position indexes the group's members, the same order used to build the popup rows.
        intent.putExtra(LOCAL_PHONE, selectedContactGroup.getMembers().get(position).getValue());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Copies the set into a list in its iteration order, then builds new pairs that keep each key
     * and carry a cleaned value.
     */
    public List<KeyValuePair> SetToList(Set<KeyValuePair> keyValuePairsMap) {
        List<KeyValuePair> keyValuePairs = new ArrayList<>();
        keyValuePairs.addAll(keyValuePairsMap);
        List<KeyValuePair> newKeyValuePairs = new ArrayList<>();
        for (int j = 0; j < keyValuePairs.size(); j++) {
            newKeyValuePairs.add(new KeyValuePair(keyValuePairs.get(j).getKey(), handleClipboardText(keyValuePairs.get(j).getValue())));
        }
        return newKeyValuePairs;
    }

    /**
     * Removes dashes, spaces and plus signs, then drops one leading 86. For example, "+86
     * 138-0000" becomes "861380000" and then "1380000".
     */
    private String handleClipboardText(String clipboardText) {
        if (clipboardText.contains("-")) {
            clipboardText = clipboardText.replace("-", "");
        }
        if (clipboardText.contains(" ")) {
            clipboardText = clipboardText.replace(" ", "");
        }
        if (clipboardText.contains("+")) {
            clipboardText = clipboardText.replace("+", "");
        }
        // 去掉开头的国家码 86
        if (clipboardText.startsWith("86")) {
            clipboardText = clipboardText.substring(2);
        }
        return clipboardText;
    }
}
