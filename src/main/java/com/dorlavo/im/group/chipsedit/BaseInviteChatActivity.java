/*
 * Base screen for picking people to invite. Contacts come from the ContactDataManager singleton.
 * Group members who are not friends, plus strangers found by keyword search, are shown in a
 * ChipsSelectAdapter list with a letter sidebar. Chosen people are held in selectedMembers and
 * selectedContacts and shown again in a horizontal chip bar backed by selectedUserAdapter.
 * Removing a chip or unchecking a row updates both the lists and the chip bar. Subclasses supply
 * the layout and can fill in hooks such as onActionFilterItem, onSelectionChanged and the
 * right-button methods. onDestroy unregisters the data listener and cancels the latest stranger
 * search.
 */
package com.dorlavo.im.group.chipsedit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.n.contact.ContactGroup;
import com.lanvevo.f.n.contact.ContactSection;
import com.lanvevo.bot.type.FriendStatus;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.f.o.a.b.b.a.d.ContactListHolder;
import com.lanvevo.f.o.a.b.b.a.d.ContactListHolder.ContactRequestItem;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.ContactInfo;
import com.alsara.lib.behind.client.util.Task;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ContactDataManager;
import com.dorlavo.im.contact.search.ContactSearchManager;
import com.dorlavo.im.contact.search.SearchContactsActivity;
import com.dorlavo.im.contact.sortlistview.SideBar;
import com.dorlavo.im.group.adapter.CreateGroupChatSelectedUserAdapter;
import com.dorlavo.im.group.model.GroupMember;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.EmptyView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseInviteChatActivity extends ShanLiaoActivityWithCreate
        implements ContactDataManager.DataListener, CreateGroupChatSelectedUserAdapter.OnUnSelectUserListener,
        SpanAutoCompleteTextView.TextActionListener, ChipsSelectAdapter.ChipsSelectionListener {

    public ListView lvMixContacts;
    public EmptyView emptyView;
    public ChipsSelectAdapter mixContactsAdapter;
    public SideBar sideBar;
    public long groupId;
    /**
     * Query the current results belong to. A stranger search result is applied only when its query
     * equals this value, and refreshEmptyView filters by it.
     */
    protected String searchText = "";
    protected List<GroupMember> selectedMembers = new ArrayList<>();
    protected List<ContactRequestItem> selectedContacts = new ArrayList<>();
    protected List<GroupMember> members = new ArrayList<>();
    protected List<ContactRequestItem> searchContacts = new ArrayList<>();
    private RelativeLayout searchLayout;
    private ImageView searchCancelButton;
    private EditText searchEditText;
    private RecyclerView selectedUsersView;
    protected CreateGroupChatSelectedUserAdapter selectedUserAdapter;
    /**
     * Handle of the most recent stranger search only; each new search replaces it, and onDestroy
     * cancels whatever it holds.
     */
    private Optional<Task> pendingSearch = Optional.absent();
    /**
     * Last filtered member list, reused by refreshEmptyView and by isInMembers to skip strangers
     * already shown as members.
     */
    private List<GroupMember> searchResults = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        setRightBarText(R.string.next);
        // Extras are read first, then views are found, then the adapter is built on lvMixContacts,
        // so each step can rely on the ones before it.
        initExtra();
        initView();
        initAdapter();
        // Placed before registerListeners so subclasses can set up the right button before any
        // listener is attached.
        setupRightButton();
        initUIListener();
        // Contact loading starts last because updateSource refreshes mixContactsAdapter, which
        // must already exist.
        registerListeners();
    }

    protected void setupRightButton() {
    }

    public abstract int getLayout();

    @Override
    protected boolean isSearchShown() {
        return true;
    }

    @Override
    protected void onSearchClick(View view) {
        super.onSearchClick(view);
        // Request code 1008 is matched in onActivityResult to take the person picked on the search
        // screen.
        gotoActivityForResult(SearchContactsActivity.newIntent(this, getGroupType(), groupId), 1008);
    }

    public void initUIListener() {
        initSideBarListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContactManager().removeListener(this);
        if (pendingSearch.isPresent()) {
            pendingSearch.get().cancel();
        }
    }

    protected GroupType getGroupType() {
        return GroupType.NORMAL_GROUP;
    }

    protected void initExtra() {
    }

    public void initView() {
        lvMixContacts = findViewById(R.id.lv_friends);
        searchLayout = findViewById(R.id.rlSearch);
        searchCancelButton = findViewById(R.id.vSearchCancel);
        searchEditText = findViewById(R.id.etSearch);
        selectedUsersView = findViewById(R.id.rv_selected_user);
        selectedUserAdapter = new CreateGroupChatSelectedUserAdapter(R.layout.layout_item_create_group_chat_selected_user, new ArrayList<>());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedUsersView.setLayoutManager(layoutManager);
        selectedUserAdapter.setUnSelectListener(this);
        selectedUsersView.setAdapter(selectedUserAdapter);
        emptyView = findViewById(R.id.evView);
        emptyView.setEmptyHintText(getString(R.string.no_invite_member));
        emptyView.setEmptyIcon(R.drawable.no_invite_member);
        sideBar = findViewById(R.id.sidebar);
        sideBar.setCanChangeData(true);
        TextView dialog = findViewById(R.id.tv_dialog);
        sideBar.setTextView(dialog);
        lvMixContacts.setDivider(null);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A return value other than the sentinel string means the input was limited, so a
                // length toast is shown instead of filtering.
                String ret = AppUtils.filterNicknameInput(searchEditText, charSequence, i,
                        i1, i2);
                if (!ret.equals("Content_need_not_be_limited")) {
                    ToastUtil.showToastResource(getActivityContext(), R.string.search_content_cannot_exceed_32_characters);
                } else {
                    BaseInviteChatActivity.this.onActionFilterItem(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    searchCancelButton.setVisibility(View.VISIBLE);
                } else {
                    searchCancelButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
        });

        searchCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher above, which filters again with an empty
                // query and hides the cancel button.
                searchEditText.setText("");
                searchEditText.setSelection(0);
            }
        });

    }

    private void registerListeners() {
        // Removing before adding keeps a repeated call from stacking a second registration.
        getContactManager().removeListener(this);
        getContactManager().addListener(this);
        getContactManager().loadData();
    }

    protected void initAdapter() {
        // The adapter is given the same members and searchContacts list objects that this class
        // later clears and refills.
        mixContactsAdapter = new ChipsSelectAdapter(this, members, searchContacts);
        lvMixContacts.setAdapter(mixContactsAdapter);
        mixContactsAdapter.setIndexListener(list -> sideBar.setData(list));
        mixContactsAdapter.setSelectionListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1008 && resultCode == RESULT_OK) {
            if (data != null) {
                int resultType = data.getIntExtra("SEARCH_USER_RESULT_TYPE", 0);
                // userId is -1 if the extra is missing. A friend result selects the friend in the
                // list; any other type is built into a stranger entry from the returned name and
                // avatar.
                long userId = data.getLongExtra("USER_ID", -1);
                if (resultType == FriendStatus.FRIEND.getValue()) {
                    addFriendToList(userId);
                } else {
                    String userRemarkName = data.getStringExtra("USER_REMARK_NAME");
                    String userAvatar = data.getStringExtra("SEARCH_STRANGER_AVATAR");
                    ContactInfo contactInfo = new ContactInfo(userRemarkName, "", "");
                    addStranger(new ContactRequestItem(userId, AccountProfile.AccountType.GENERAL, contactInfo, userAvatar, "", userRemarkName, "", 0, false, false));
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does nothing if a selected friend already has this id, so picking the same friend twice from
     * search adds no duplicate.
     */
    private void addFriendToList(long userId) {
        for (int i = 0, length = mixContactsAdapter.getSelectedFriends().size(); i < length; i++) {
            if (userId == mixContactsAdapter.getSelectedFriends().get(i).getUserId()) {
                return;
            }
        }
        mixContactsAdapter.selectFriendById(userId);
    }

    @Override
    public void updateSource(List<ContactGroup> contactGroups, List<GroupMember> groupMembers) {
        // When both inputs are empty the current list is kept instead of being wiped.
        if (contactGroups.isEmpty() && groupMembers.isEmpty()) {
            return;
        }
        members.clear();
        for (GroupMember groupMember : groupMembers) {
            // Only members who are not friends are added. The list is rebuilt on every update.
            if (!RequestDispatcher.getInstance().isFriend(groupMember.getUserId())) {
                members.add(groupMember);
            }
        }
        // Shows the full list with no filter, passing selectedContacts where the search paths pass
        // searchContacts and the query.
        mixContactsAdapter.refresh(members, selectedContacts, "");
    }

    public String getSearchText() {
        return searchText;
    }

    private void initSideBarListener() {
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // Judging only by the checks below, -1 leaves the list where it is, -2 scrolls to
                // the top and any other value is the row to jump to.
                int position = mixContactsAdapter.findPositionByLetter(s.charAt(0));
                if (position != -1) {
                    if (position != -2) {
                        lvMixContacts.setSelection(position);
                    } else {
                        lvMixContacts.setSelection(0);
                    }
                }
            }
        });
    }

    protected void filterContacts(String text) {
        // The result is kept in searchResults so later refreshes and the stranger search see the
        // same filtered members.
        searchResults = getContactManager().search(text, members);
        mixContactsAdapter.refresh(searchResults, searchContacts, text);
        // The empty view appears only for a non-empty query with no rows; its hint depends on
        // whether the network is connected.
        if (mixContactsAdapter.getCount() < 1 && !TextUtils.isEmpty(text)) {
            emptyView.setShowEmpty(true);
            if (!NetworkUtils.isNetworkConnected()) {
                emptyView.setEmptyHintText(R.string.response_error_network);
            } else {
                emptyView.setEmptyHintText(R.string.no_invite_member);
            }
        } else {
            emptyView.setShowEmpty(false);
        }
    }

    private ContactDataManager getContactManager() {
        return ContactDataManager.getInstance();
    }

    protected void onSelectionChanged() {
    }

    @Override
    public void setRightBarText(int resId) {
        super.setRightBarText(resId);
        // Greys the button text only when nothing is selected; otherwise the color set by super is
        // kept.
        if (selectedMembers.size() <= 0 && selectedContacts.size() <= 0) {
            getRightButton().getTextView().setTextColor(ContextCompat.getColor(BaseInviteChatActivity.this, R.color.common_button_disable_color));
        }
    }

    @Override
    protected void onRightButtonClick() {

    }

    protected List<ContactSection> getDefaultContacts() {
        return new ArrayList<>();
    }

    @Override
    public void setResultBarContentWithApp(GroupMember selected, List<GroupMember> selectedGroupMembers) {
        if (selectedGroupMembers != null) {
            // Stores the list passed in by the caller as selectedMembers, so both share one list
            // object; a null list keeps the current one.
            this.selectedMembers = selectedGroupMembers;
        }

        if (selected.isSelected()) {
            selectedUserAdapter.insertMember(selected);
        } else {
            selectedUserAdapter.removeMember(selected);
        }
        updateSelectedView();
        // The hook runs once here and again inside updateSelectedView.
        onSelectionChanged();
    }

    public void setResultBarContentWithContact(ContactRequestItem selected, boolean isSelected, List<ContactRequestItem> selectedContactMembers) {
        this.selectedContacts = selectedContactMembers;

        if (isSelected) {
            selectedUserAdapter.insertContactRequest(selected);
        } else {
            // A deselected contact is taken off the chip bar by passing a chip marked as not selected.
            ChipItem chipItem = new ChipItem(selected);
            chipItem.setSelected(false);
            selectedUserAdapter.removeSelectedUser(chipItem);
        }
        updateSelectedView();
        onSelectionChanged();
    }

    @Override
    public void clearSearchBarContent() {
    }

    @Override
    public void onActionUnCheckItem(GroupMember groupMember) {
        // An entry with chat info stands for a stranger and is removed from selectedContacts by
        // that object; other entries are removed from selectedMembers. Both lists are then pushed
        // back to the adapter.
        groupMember.setSelected(false);
        if (groupMember.getChatInfo() != null) {
            selectedContacts.remove(groupMember.getChatInfo());
        } else {
            selectedMembers.remove(groupMember);
        }
        mixContactsAdapter.setSelectedFriends(selectedMembers);
        mixContactsAdapter.setSelectedStrangers(selectedContacts);
        mixContactsAdapter.notifyDataSetChanged();
        onSelectionChanged();
    }

    private void refreshEmptyView() {
        // Redraws with the last member filter and current strangers. With an empty query the empty
        // view is always hidden.
        mixContactsAdapter.refresh(searchResults, searchContacts, searchText);
        if (TextUtils.isEmpty(searchText)) {
            emptyView.setShowEmpty(false);
        } else if (mixContactsAdapter.getCount() < 1 && !TextUtils.isEmpty(searchText)) {
            emptyView.setShowEmpty(true);
            if (!NetworkUtils.isNetworkConnected()) {
                emptyView.setEmptyHintText(R.string.response_error_network);
            } else {
                emptyView.setEmptyHintText(R.string.no_invite_member);
            }
        } else {
            emptyView.setShowEmpty(false);
        }


    }

    protected void searchStrangers(String text) {
        // Queries shorter than four characters do not search: "abc" clears the stranger section,
        // while "abcd" starts a remote search.
        if (!TextUtils.isEmpty(text) && text.length() >= 4) {
            pendingSearch = ContactSearchManager.getInstance().searchRoomsByKeyword(text, false,
                    result -> {
                        if (result.isSuccess()) {
                            List<ContactRequestItem> strangers = ((ContactListHolder) result).getApplies();
                            // A result is dropped if the query has changed since the search began
                            // or the screen is closing; failed results change nothing.
                            if (!TextUtils.equals(text, searchText) || isFinishing()) {
                                return;
                            }
                            searchContacts.clear();
                            if (strangers != null && !strangers.isEmpty()) {
                                for (ContactRequestItem stranger : strangers) {
                                    // Skips the signed-in user and anyone already shown among the
                                    // filtered members. A stranger who is already selected is
                                    // replaced by the selected object so the row keeps its
                                    // selection.
                                    if (stranger.getId() != ChatHistoryStore.getInstance().getCurrentUserId() && !isInMembers(stranger)) {
                                        searchContacts.add(findExistingContact(stranger));
                                    }
                                }
                            }
                            refreshEmptyView();
                        }
                    });
        } else {
            searchContacts.clear();
            refreshEmptyView();
        }
    }

    /**
     * Linear scan of searchResults comparing ids.
     */
    private boolean isInMembers(ContactRequestItem contactRequestItem) {
        boolean isitin = false;
        for (int i = 0; i < searchResults.size(); i++) {
            GroupMember groupMember = searchResults.get(i);
            if (contactRequestItem.getId() == groupMember.getUserId()) {
                isitin = true;
                break;
            }
        }
        return isitin;
    }

    public void addStranger(ContactRequestItem stranger) {

        // Stops if the chip bar already shows a stranger with this id, so the same person is not
        // added twice.
        for (int i = 0, length = selectedUserAdapter.getData().size(); i < length; i++) {
            if (selectedUserAdapter.getData().get(i).getContact() instanceof ContactRequestItem) {
                if (((ContactRequestItem) selectedUserAdapter.getData().get(i).getContact()).getId() == stranger.getId()) {
                    return;
                }
            }

        }
        selectedContacts.add(stranger);
        mixContactsAdapter.setSelectedStrangers(selectedContacts);
        selectedUserAdapter.insertContactRequest(stranger);
        updateSelectedView();

    }

    /**
     * Returns the already-selected object with the same id, or the given item if none matches.
     */
    private ContactRequestItem findExistingContact(ContactRequestItem stranger) {
        if (selectedContacts.isEmpty()) {
            return stranger;
        }

        for (int i = 0; i < selectedContacts.size(); i++) {
            ContactRequestItem item = selectedContacts.get(i);
            if (stranger.getId() == item.getId()) {
                return item;
            }
        }
        return stranger;
    }

    @Override
    public void onActionFilterItem(String text) {
    }

    @Override
    public void onUnSelectUser(ChipItem chipItem) {
        // A removed member chip is taken out of selectedMembers and the chip bar, any remaining
        // selected member with the same id is marked unselected, and the list row is cleared.
        if (chipItem.getContact() instanceof GroupMember) {
            removeMembers((GroupMember) chipItem.getContact());
            for (int i = 0, length = selectedMembers.size(); i < length; i++) {
                if (((GroupMember) chipItem.getContact()).getUserId() == selectedMembers.get(i).getUserId()) {
                    selectedMembers.get(i).setSelected(false);
                }
            }
            mixContactsAdapter.deselectFriend((GroupMember) chipItem.getContact());
        }
        // A removed stranger chip is dropped from selectedContacts and the chip bar, then the list
        // is redrawn.
        if (chipItem.getContact() instanceof ContactRequestItem) {
            removeContact((ContactRequestItem) chipItem.getContact());
            mixContactsAdapter.notifyDataSetChanged();
        }
        onSelectionChanged();
    }

    public void removeMembers(GroupMember member) {
        // Acts only if the member is currently selected, matched by equals.
        if (selectedMembers.contains(member)) {
            selectedMembers.remove(member);
            selectedUserAdapter.removeMember(member);
            updateSelectedView();
        }
    }

    public void removeContact(ContactRequestItem contact) {

        // Unlike removeMembers, this runs even when the contact is not in the list, still sending
        // an unselected chip to the chip bar.
        selectedContacts.remove(contact);

        ChipItem chipItem = new ChipItem(contact);
        chipItem.setSelected(false);
        selectedUserAdapter.removeSelectedUser(chipItem);
        updateSelectedView();

    }

    private void updateSelectedView() {
        // The chip bar is hidden when it has no chips. onSelectionChanged runs in both branches,
        // so subclasses hear about every change to the chip bar.
        if (selectedUserAdapter.getData().size() == 0) {
            selectedUsersView.setVisibility(View.GONE);
            onSelectionChanged();
        } else {
            selectedUsersView.setVisibility(View.VISIBLE);
            onSelectionChanged();
        }
    }
}
