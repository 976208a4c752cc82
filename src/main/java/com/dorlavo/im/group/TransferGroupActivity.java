/*
 * Lists candidates who can take over ownership of a group or channel, lets the user pick one,
 * confirms the choice and sends the transfer request. In member mode it builds ChatMember rows
 * from GroupFacade's member list, leaving out the current user and bots in this group. It then
 * overlays names, presence aliases and last-seen values from the memberList snapshot, sorts the
 * rows and shows them through TransferGroupMemberAdapter. In contact mode it shows recent
 * DataFacade accounts through TransferGroupContactAdapter. Background work runs as
 * ChatCacheManager tasks that lock the activity while touching groupItems, then posts adapter
 * updates to the UI thread. A pick from the list or from SearchGroupMemberActivity opens a confirm
 * dialog that calls transferAndExit or transferAndOpenChat.
 */
package com.dorlavo.im.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.core.event.listener.adapter.AbstractSessionHandler;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.facade.DataFacade;
import com.lanvevo.facade.GroupFacade;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.f.o.a.b.b.a.holder.FlaggedEvent;
import com.lanvevo.f.o.a.b.b.b.query.OptionalIdPairData;
import com.lanvevo.f.o.a.c.c.a.updates.UpdateSnapshot;
import com.lanvevo.f.o.a.c.c.a.groups.GroupSnapshot;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.n.contact.ContactGroup;
import com.lanvevo.account.ContactAccount;
import com.lanvevo.account.GeneralAccount;
import com.alsara.corefeatures.messages.ChatEvent;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.model.membership.MemberProfile;
import com.alsara.corefeatures.model.message.SpeakPermission;
import com.alsara.corefeatures.changes.SyncResponse;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Cancelable;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.bot.BotListHelper;
import com.dorlavo.im.chat.ContactDataManager;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.contact.search.ContactSearchManager;
import com.dorlavo.im.contact.search.SearchGroupMemberActivity;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.dialog.RoundCancelNoTitleDialog;
import com.dorlavo.im.group.adapter.TransferGroupContactAdapter;
import com.dorlavo.im.group.adapter.TransferGroupMemberAdapter;
import com.dorlavo.im.group.model.ChatMember;
import com.dorlavo.im.group.model.GroupMember;
import com.dorlavo.im.group.transfer.GroupTransferListener;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ContactUtils;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.EmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the selection listener for both adapters, so a row tap in either mode reaches
 * onGroupTransferUserSelected.
 */
public class TransferGroupActivity extends ShanLiaoActivityWithBack implements ContactDataManager.DataListener, GroupTransferListener {
    /**
     * Shows either member rows or contact rows. The choice is fixed once in onViewBound from
     * fromGroupMember.
     */
    private RecyclerView recyclerView;
    /**
     * Only one of these two adapters is created, matching fromGroupMember. Member-mode methods
     * must therefore run only when fromGroupMember is true, and contact-mode methods only when it
     * is false.
     */
    private TransferGroupMemberAdapter memberAdapter;
    private TransferGroupContactAdapter contactAdapter;
    /**
     * Full, unfiltered member rows. Searches filter from this list so that a cleared keyword can
     * restore everything.
     */
    private List<ChatMember> allGroups = new ArrayList<>();
    /**
     * Working list of member rows. buildGroupItems replaces it with a new list, and
     * searchByKeyword refills it with the filtered subset that is handed to the adapter.
     */
    private List<ChatMember> groupItems = new ArrayList<>();
    /**
     * Per-member snapshot from onGroupMembersReceived. applyMemberStatus reads it to fill in
     * remark, alias and targetId.
     */
    private List<FlaggedEvent> memberList = new ArrayList<>();
    /**
     * Contact-mode counterparts of allGroups and groupItems: the full filtered set, and the subset
     * shown after a keyword search.
     */
    private List<GroupMember> allContacts = new ArrayList<>();
    private List<GroupMember> filteredContacts = new ArrayList<>();
    /**
     * Defaults to -1 when the extra is absent.
     */
    private long groupId;
    private boolean fromGroupMember;
    /**
     * Current search text. It starts null, so searches show the full list until something assigns
     * it.
     */
    private String keyword;
    private CommonDialog confirmDialog;
    private EmptyView emptyView;
    /**
     * Set only when the session reports one member or fewer. updateEmptyHint reads it to choose
     * the empty-state text.
     */
    private int memberCount = 0;
    /**
     * Returned by isSearchShown. loadGroupInfo clears it for groups of one member or fewer.
     */
    private boolean searchEnabled = true;
    private boolean isForQuitAndTransfer = false;
    private GroupType groupType;
    private boolean isChannel = false;
    /**
     * Debounced search: callers remove any pending copy before posting it again with a 200 ms
     * delay, so a burst of refreshes runs the search only once.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            searchByKeyword(keyword);
        }
    };

    @Override
    protected boolean isSearchShown() {
        // Reflects searchEnabled, which loadGroupInfo may switch off.
        return searchEnabled;
    }

    @Override
    protected void onSearchClick(View view) {
        super.onSearchClick(view);
        // Request code 1007 ties this launch to the check in onActivityResult, which reads the
        // chosen id and name from the returned intent.
        gotoActivityForResult(SearchGroupMemberActivity.newIntent(TransferGroupActivity.this, groupId, SpeakPermission.NOT_ROBOT.getValue(), groupType), 1007);
    }

    /**
     * Keys written here must match those read in parseIntentExtras. groupType must be non-null
     * because its value is read here.
     */
    public static Intent getStartIntent(Context context, boolean fromGroupMember, long groupId, boolean isForQuitAndTransfer, GroupType groupType) {
        Intent intent = new Intent(context, TransferGroupActivity.class);
        intent.putExtra("INTENT_KEY_FROM_GROUP_MEMBER", fromGroupMember);
        intent.putExtra("INTENT_KEY_GROUPID", groupId);
        intent.putExtra("IS_FOR_QUIT_AND_TRANSFER", isForQuitAndTransfer);
        intent.putExtra("INTENT_KEY_GROUPTYPE", groupType.getValue());
        return intent;
    }

    @Override
    protected void parseIntentExtras() {
        super.parseIntentExtras();
        // Default values apply when an extra is missing: member mode on, groupId -1, no
        // quit-and-transfer, and group type value 1.
        fromGroupMember = getIntent().getBooleanExtra("INTENT_KEY_FROM_GROUP_MEMBER", true);
        groupId = getIntent().getLongExtra("INTENT_KEY_GROUPID", -1);
        isForQuitAndTransfer = getIntent().getBooleanExtra("IS_FOR_QUIT_AND_TRANSFER", false);
        groupType = GroupType.from(getIntent().getIntExtra("INTENT_KEY_GROUPTYPE", 1));
        // isChannel selects every channel-specific string used for the title, the dialogs and the
        // error messages.
        isChannel = groupType == GroupType.CHANNEL_GROUP;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_group);
        // Relies on isChannel already being set from the intent extras.
        setShanliaoTitle(getString(isChannel ? R.string.group_priority_transfer_channel : R.string.group_priority_transfer_group));
        loadGroupInfo();
    }

    @Override
    protected void onViewBound() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_user);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Member mode gets an adapter that also knows the group id and type; contact mode gets a
        // plain contact adapter.
        if (fromGroupMember) {
            memberAdapter = new TransferGroupMemberAdapter(R.layout.layout_item_transfer_group, new ArrayList<>(), groupId, groupType);
            recyclerView.setAdapter(memberAdapter);
        } else {
            contactAdapter = new TransferGroupContactAdapter(R.layout.layout_item_transfer_group, new ArrayList<>());
            recyclerView.setAdapter(contactAdapter);
        }

        emptyView = (EmptyView) findViewById(R.id.evView);
        // Starts with the no-member hint. updateEmptyHint may swap it for the no-search-result
        // hint later.
        emptyView.setEmptyHintText(getString(R.string.transfer_group_no_member));
        emptyView.setEmptyIcon(R.drawable.ml_no_transfer_group_members);
    }
   /**
    * Chooses the no-search-result hint when memberCount is above 1, and the no-member hint
    * otherwise.
    */
   private void updateEmptyHint() {
        if(memberCount > 1){
            emptyView.setEmptyHintText(R.string.search_no_result);
        }else{
            emptyView.setEmptyHintText(R.string.transfer_group_no_member);
        }
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        if (fromGroupMember) {
            // Registers only on the adapter that onViewBound created, because the other one is
            // null.
            memberAdapter.setListener(this);
        } else {
            contactAdapter.setListener(this);
        }
    }

    private void loadGroupInfo() {
        // Wraps the session's member count with Optional.of, which throws on a null value. For
        // example, a count of 1 hides the search icon and disables search, while a count of 5
        // leaves search enabled and memberCount at 0.
        Optional<Integer> retMemberCount = Optional.of(GroupInfoFacade.getInstance().getSessionOrDefault(groupId).getMemberCount());
        if (retMemberCount.isPresent() && retMemberCount.get() <= 1) { // 如果群成员数量 <= 1时只有自己,则不显示搜索按钮
            this.memberCount = retMemberCount.get();
            this.searchEnabled = false;
            getNavigationBar().getIvSearch().setVisibility(View.GONE);
        }

        // Member mode starts the local load and the member request side by side, and
        // onMembersLoaded merges whichever finishes later. Contact mode only loads recent
        // accounts.
        if (fromGroupMember) {
            loadGroupsAsync();
            fetchGroupMembers();
        } else {
            loadContacts();
        }
    }

    private void fetchGroupMembers() {
        // Asks GroupInfoFacade to refresh the member data for this group with the flags true and
        // 50. Member snapshots that reach onGroupMembersReceived feed memberList.
        GroupInfoFacade.getInstance().updateFlag(groupId, true, 50);
    }

    private void loadGroupsAsync() {
        // The spinner is hidden inside the UI runnable below, once the adapter has data.
        LoadingDialog.showLoading(TransferGroupActivity.this);
        ChatCacheManager.getInstance().runTask((Cancelable) () -> {
            // Rebuild, overlay and sort run in this order on the background task. Each step locks
            // the activity, so they do not interleave with other writers of groupItems.
            buildGroupItems(GroupFacade.getInstance().getGroupMembers(groupId));
            applyMemberStatus();
            persistGroups();

            ThreadUtils.runOnUiThread(() -> {
                LoadingDialog.hideLoading();
                // allGroups is refilled on the UI thread so that searches see the freshly built
                // set.
                allGroups.clear();
                allGroups.addAll(groupItems);
                memberAdapter.setMembersWithKeyword(allGroups, keyword);
                refreshEmptyState();
            });

            // Re-applies a non-empty keyword to the new data after the 200 ms debounce.
            if (!StringUtils.isEmpty((CharSequence) keyword)) {
                ThreadUtils.removeCallbacks(searchRunnable);
                ThreadUtils.postDelayed(searchRunnable, 200L);
            }
        });
    }

    private void refreshEmptyState() {
        // With a null memberAdapter (contact mode) the empty view is hidden. The hint text is
        // refreshed in both branches.
        if (memberAdapter != null && memberAdapter.getData().size() == 0) {
            updateEmptyHint();
            emptyView.setShowEmpty(true);
        } else {
            updateEmptyHint();
            emptyView.setShowEmpty(false);
        }
    }

    /**
     * Same pipeline as loadGroupsAsync, but run on the caller's thread without a spinner. It
     * always schedules the search runnable, which also re-shows the list when the keyword is
     * empty.
     */
    private void refreshData() {
        buildGroupItems(GroupFacade.getInstance().getGroupMembers(groupId));
        applyMemberStatus();
        persistGroups();
        allGroups.clear();
        allGroups.addAll(groupItems);
        ThreadUtils.removeCallbacks(searchRunnable);
        ThreadUtils.postDelayed(searchRunnable, 200L);
    }

    private void persistGroups() {
        // Sorting groupItems under the activity lock keeps it from running while buildGroupItems
        // or applyMemberStatus change the same list. Any exception is logged so that a failed sort
        // leaves the list unsorted instead of stopping the task.
        synchronized (TransferGroupActivity.this) {
            try {
                new GroupMemberSorter().sortAndGroupMembers(groupItems, groupId);
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
    }

    /**
     * For each snapshot entry, scans groupItems for the member with the same id. When the account
     * is a GeneralAccount it takes the name from that account. With a presence state it sets the
     * alias from that state, where any state other than long-offline reads as recently online.
     * Without a presence state it sets targetId from getCount(). Otherwise it falls back to the
     * snapshot's lastSeen and remark.
     */
    private void applyMemberStatus() {
        synchronized (TransferGroupActivity.this) {
            for (int i = 0; i < memberList.size(); i++) {
                FlaggedEvent mp = memberList.get(i);
                for (int j = 0; j < groupItems.size(); j++) {
                    ChatMember member = groupItems.get(j);
                    if (member.getUserId() == ChatHistoryStore.getInstance().getCurrentUserId()) {
                        // Matches any row whose id equals the current user's. buildGroupItems
                        // already leaves that user out.
                        member.setRemark(mp.getRemark());
                    } else if (member.getUserId() == mp.getId()) {
                        if (DataFacade.getInstance().hasItem(member.getUserId())) {
                            ContactAccount friend = DataFacade.getInstance().getItem(member.getUserId());
                            if (friend != null && friend instanceof GeneralAccount) {
                                if (((GeneralAccount) friend).hasPresenceState()) {
                                    member.setRemark(((GeneralAccount) friend).getName());
                                    switch (((GeneralAccount) friend).getPresenceState()) {
                                        case BEEN_ONLINE_RECENTLY:
                                            member.setAlias(getString(R.string.been_online_recently));
                                            break;
                                        case NOT_ONLINE_FOR_A_LONG_TIME:
                                            member.setAlias(getString(R.string.not_online_for_a_long_time));
                                            break;
                                        default:
                                            member.setAlias(getString(R.string.been_online_recently));
                                            break;
                                    }
                                } else {
                                    member.setRemark(((GeneralAccount) friend).getName());
                                    member.setTargetId(((GeneralAccount) friend).getCount());
                                }
                            } else  {
                                // Fallback for a null or non-GeneralAccount entry. The break ends
                                // the scan of groupItems for this snapshot entry, unlike the
                                // GeneralAccount branches, which keep scanning.
                                member.setTargetId(mp.getLastSeen());
                                member.setRemark(mp.getRemark());
                                break;
                            }

                        } else {
                            // Example: snapshot id 42 matches row 42, and DataFacade has no item
                            // 42, so row 42 takes the snapshot's lastSeen as targetId and its
                            // remark, and the inner loop stops.
                            member.setTargetId(mp.getLastSeen());
                            member.setRemark(mp.getRemark());
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    protected ChatPacketHandler createLoaderConfig() {
        // Supplies the handler through which this screen receives member, disconnect and
        // group-update events.
        return new GroupEventListener();
    }

    private List<ChatMember> buildGroupItems(ImmutableList<MemberProfile> members) {
        synchronized (TransferGroupActivity.this) {
            // Replaces the list object instead of reusing it, so earlier references to groupItems
            // keep their old contents.
            groupItems = new ArrayList<>();
            groupItems.clear();
            for (MemberProfile m : members) {
                boolean isBotInGroup = BotListHelper.getInstance().isBotInGroup(m.time(), groupId);//是机器人并且在当前群里面
                // The value from time() serves as the member's user id here. Example: members
                // [current user, a bot in this group, A] give a single row for A.
                if (m.time() != ChatHistoryStore.getInstance().getCurrentUserId() && !isBotInGroup) {
                    groupItems.add(new ChatMember(m));
                }
            }
            return groupItems;
        }
    }

    private void loadContacts() {
        // Runs on a ChatCacheManager task. The raw cast passes DataFacade's recent items as
        // ContactAccount values.
        ChatCacheManager.getInstance().runTask((Cancelable) () -> updateContacts((List) DataFacade.getInstance().getRecentItems()));
    }


    /**
     * Synchronized on the activity, the same lock the member-mode steps use.
     */
    private synchronized void updateContacts(List<ContactAccount> memberProfiles) {
        filteredContacts.clear();
        allContacts.clear();

        for (ContactAccount mp : memberProfiles) {
            // Keeps accounts for which isFriend returns false and whose account type is not BOT.
            if (!RequestDispatcher.getInstance().isFriend(mp.time()) && mp.getAccountType() != com.alsara.corefeatures.model.settings.AccountProfile.AccountType.BOT) {
                GroupMember user = new GroupMember(mp);
                filteredContacts.add(user);
            }
        }
        // The adapter receives the filteredContacts list itself. allContacts gets its own copy of
        // the same entries to search from later.
        showContacts(filteredContacts, keyword);
        allContacts.addAll(filteredContacts);
    }

    private void showContacts(List<GroupMember> users, final String keyword) {
        ThreadUtils.runOnUiThread(() -> {
            // Sorting by index letter happens on the UI thread just before the adapter update, and
            // reorders the list that was passed in.
            ContactUtils.sortByIndexLetter(users);
            contactAdapter.setContactsWithKeyword(users, keyword);
        });
    }
    private void showGroups(List<ChatMember> members, final String key) {
        ThreadUtils.runOnUiThread(() -> {
            // persistGroups sorts the groupItems field. That is the same list searchByKeyword
            // passes as members, so the adapter gets sorted rows.
            persistGroups();
            memberAdapter.setMembersWithKeyword(members, key);
            refreshEmptyState();
        });
    }

    /**
     * The empty check looks at the keyword field, not at text. A non-empty keyword is trimmed,
     * written back to the field, and used to filter the full list. Example: keyword " ann "
     * becomes "ann", and only rows that matchFriendField does not rate UNKNOW stay.
     */
    private void searchByKeyword(String text) {
        if (fromGroupMember) {
            groupItems.clear();
            if (TextUtils.isEmpty(keyword)) {
                groupItems.addAll(allGroups);
            } else {
                keyword = text.trim();
                groupItems.addAll(searchGroups(keyword, allGroups));
            }
            showGroups(groupItems, keyword);
        } else {
            filteredContacts.clear();
            if (TextUtils.isEmpty(keyword)) {
                filteredContacts.addAll(allContacts);
            } else {
                keyword = text.trim();
                filteredContacts.addAll(ContactDataManager.getInstance().search(keyword, allContacts));
            }
            // Passes the untrimmed text to the adapter as the highlight keyword.
            showContacts(filteredContacts, text);
        }
    }

    private void onMembersLoaded() {
        // memberList is initialised and only ever replaced with a snapshot's items, so this check
        // passes whenever the method runs.
        if (null != memberList) {
            // postAtFront puts this merge ahead of other queued cache tasks.
            ChatCacheManager.getInstance().postAtFront(() -> {
                applyMemberStatus();
                persistGroups();
                ThreadUtils.runOnUiThread(() -> {
                    // If loadGroupsAsync has not yet filled allGroups, seeding it here lets later
                    // searches find these rows.
                    if(allGroups.size() == 0) {//有可能loadground没有执行完
                        allGroups.addAll(groupItems);
                    }
                    memberAdapter.setMembersWithKeyword(groupItems, keyword);
                    refreshEmptyState();
                });
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the 1007 request code from onSearchClick. Only a RESULT_OK reply with an id of 0
        // or more opens the confirmation, because -1 marks a missing id.
        if(requestCode == 1007 && resultCode == RESULT_OK){
            if(data != null){
                long selectUserId = data.getLongExtra("SEARCH_GROUP_SELETED_ID", -1);
                String title = data.getStringExtra("USER_REMARK_NAME");
                if(selectUserId >= 0){
                    confirmTransfer(title, selectUserId);
                }
            }
        }
    }

    @Override
    public void onGroupTransferUserSelected(String target, long targetId) {
        // Row taps in either adapter end here, with the display name and the user id to transfer
        // to.
        confirmTransfer(target, targetId);
    }

    private void confirmTransfer(String target, long targetId){
        // The dialog, its title and its cancel button are created once and reused across picks.
        if (confirmDialog == null) {
            confirmDialog = new CommonDialog(this);
            confirmDialog.setTitle(isChannel ? getString(R.string.transfer_group_confirm_transfer_channel) : getString(R.string.transfer_group_confirm_transfer));
            confirmDialog.setNegativeButton(getString(R.string.cancel), (CommonDialog.CancelListener) null);
        }
        // The confirm button is set again on every call so that it captures the latest targetId
        // instead of the first pick.
        confirmDialog.setPositiveButton(getString(R.string.transfer_group_confirm_transfer_confirm), new CommonDialog.ConfirmListener() {
            @Override
            public void onConfirm(CommonDialog dialog) {
                // isForQuitAndTransfer from the intent decides whether the current owner leaves
                // the group after the transfer.
                if(isForQuitAndTransfer){
                    transferAndExit(targetId, groupId);
                }else{
                    transferAndOpenChat(targetId, groupId);
                }
            }
        });
        String text ;
        if(isChannel){
            text = getString(R.string.transfer_group_confirm_transfer_desc_channel, target);
        }else {
            text = getString(R.string.transfer_group_confirm_transfer_desc, target);
        }
        // The message is rebuilt on each call so that it names the current target.
        confirmDialog.setMessage(text);
        confirmDialog.show();
    }

    /**
     * Routes session events into this screen's refresh logic.
     */
    private class GroupEventListener extends AbstractSessionHandler {
        @Override
        public void onChatEvent(ChatEvent event) {
            if (event.getType() == ChatEvent.EventType.GROUP_MEMBER_LOAD_FINISH) {
                refreshData();
            }
        }

        @Override
        public void onDisconnect() {
            fetchGroupMembers();
            refreshData();
        }

        @Override
        public void onGroupUpdate(UpdateSnapshot snapshot) {
            // A missing change list is treated as empty, so no refresh happens.
            List<SyncResponse.ChangeBatch> changes = (List) snapshot.getChanges().or(ImmutableList.of());
            if (!changes.isEmpty()) {
                // Any non-empty batch re-requests members. Only the first batch whose
                // getStartRevision equals groupId also fetches group state and rebuilds the list.
                fetchGroupMembers();
                for (SyncResponse.ChangeBatch lcg : changes) {
                    if (lcg.getStartRevision() == groupId) {
                        GroupFacade.getInstance().fetchGroupState(groupId);
                        refreshData();
                        break;
                    }
                }
            }
        }

        @Override
        public void onGroupMembersReceived(GroupSnapshot resp) {
            // Accepts a snapshot only while memberList is still empty, the snapshot has items, and
            // its first item's lastSeen is positive. Later snapshots are ignored once one has been
            // stored.
            if (memberList.isEmpty() && !resp.getItems().isEmpty() && resp.getItems().get(0).getLastSeen() > 0) {
                memberList = resp.getItems();
                onMembersLoaded();
            }
        }

    }

    /**
     * Sends the transfer-and-quit request with the raw ids. On success it returns to
     * MainTabActivity, clearing activities above it, and closes this screen. On failure each
     * listed result code picks its own message.
     */
    private void transferAndExit(long userId, long groupId) {
        GroupInfoFacade.getInstance().transferGroupAndQuit(new MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {
                if (message.isSuccess()) {
                    // Uses the application context for the toast because this activity finishes
                    // right after.
                    ToastUtil.showToastResource(ShanliaoApplication.getSharedContext(), R.string.transfer_group_transfer_success);
                    Intent intent = new Intent(TransferGroupActivity.this, MainTabActivity.class);
                    intent.putExtra("INTENT_KEY_GROUPID", groupId);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    // 1030 opens a blocking alert that returns to the main tab. 2019, 2020 and
                    // 2514 share one dialog. Codes not listed fall through to ResponseErrors.
                    switch (message.getResult()) {
                        case 1:
                            ToastUtil.showToastResource(TransferGroupActivity.this, R.string.response_error_network);
                            break;
                        case 5:
                            ToastUtil.showToastResource(TransferGroupActivity.this, R.string.response_error_code_5);
                            break;
                        case 1002:
                            ToastUtil.showToastResource(TransferGroupActivity.this, isChannel ? R.string.channel_not_exist : R.string.group_not_exist);
                            break;
                        case 1007:
                            ToastUtil.showToastResource(TransferGroupActivity.this, isChannel ? R.string.member_not_exist_channel : R.string.member_not_exist);
                            break;
                        case 1030:
                            AppUtils.showAlertDialogWithCallback(TransferGroupActivity.this, getString(R.string.i_know)
                                    , getString(R.string.hint)
                                    , getString(R.string.you_not_in_this_group, AppUtils.getGroupTypeLabel(groupType)), false, (dialog) -> {
                                        Intent intent = new Intent(TransferGroupActivity.this, MainTabActivity.class);
                                        intent.putExtra("IS_FROM_CHAT", true);
                                        gotoActivity(intent);
                                        finish();
                                    });
                            break;
                        case 2019:
                        case 2020:
                        case 2514:
                            final RoundCancelNoTitleDialog messageDialog = new RoundCancelNoTitleDialog(TransferGroupActivity.this);
                            // Color 0 makes the dialog window background transparent, so only the
                            // dialog's own layout shows.
                            messageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                            messageDialog.setMessageText(isChannel ? getString(R.string.transfer_group_cant_transfer_channel_because_user_setting) : getString(R.string.transfer_group_cant_transfer_group_because_user_setting));
                            messageDialog.setCancelButton(getString(R.string.ok), (view) -> {
                                messageDialog.dismiss();
                            });
                            messageDialog.show();
                            break;
                        case 2025:
                            ToastUtil.showToastResource(TransferGroupActivity.this, isChannel ? R.string.transfer_group_cant_transfer_channel_because_not_contact : R.string.transfer_group_cant_transfer_group_because_not_contact);
                            break;
                        default:
                            TransferGroupActivity.this.showToast(ResponseErrors.getErrorMessage(TransferGroupActivity.this, message));
                            break;
                    }
                }
            }
        }, groupId, userId);
    }

    /**
     * Same result handling as transferAndExit, but a success opens GroupChatActivity for the group
     * instead of the main tab.
     */
    private void transferAndOpenChat(long userId, long groupId) {
        // Both ids are wrapped as present Optionals. This path sends an OptionalIdPairData, while
        // transferAndExit passes the raw ids.
        OptionalIdPairData groupTransferData = new OptionalIdPairData(Optional.of(groupId), Optional.of(userId));
        GroupInfoFacade.getInstance().transferGroup(new MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {
                if (message.isSuccess()) {
                    ToastUtil.showToastResource(ShanliaoApplication.getSharedContext(), R.string.transfer_group_transfer_success);
                    Intent intent = new Intent(TransferGroupActivity.this, GroupChatActivity.class);
                    intent.putExtra("INTENT_KEY_GROUPID", groupId);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    switch (message.getResult()) {
                        case 1:
                            ToastUtil.showToastResource(TransferGroupActivity.this, R.string.response_error_network);
                            break;
                        case 5:
                            ToastUtil.showToastResource(TransferGroupActivity.this, R.string.response_error_code_5);
                            break;
                        case 1002:
                            ToastUtil.showToastResource(TransferGroupActivity.this, isChannel ? R.string.channel_not_exist : R.string.group_not_exist);
                            break;
                        case 1007:
                            ToastUtil.showToastResource(TransferGroupActivity.this, isChannel ? R.string.member_not_exist_channel : R.string.member_not_exist);
                            break;
                        case 1030:
                            AppUtils.showAlertDialogWithCallback(TransferGroupActivity.this, getString(R.string.i_know)
                                    , getString(R.string.hint)
                                    , getString(R.string.you_not_in_this_group, AppUtils.getGroupTypeLabel(groupType)), false, (dialog) -> {
                                        Intent intent = new Intent(TransferGroupActivity.this, MainTabActivity.class);
                                        intent.putExtra("IS_FROM_CHAT", true);
                                        gotoActivity(intent);
                                        finish();
                                    });
                            break;
                        case 2019:
                        case 2020:
                        case 2514:
                            final RoundCancelNoTitleDialog messageDialog = new RoundCancelNoTitleDialog(TransferGroupActivity.this);
                            messageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                            messageDialog.setMessageText(isChannel ? getString(R.string.transfer_group_cant_transfer_channel_because_user_setting) : getString(R.string.transfer_group_cant_transfer_group_because_user_setting));
                            messageDialog.setCancelButton(getString(R.string.ok), (view) -> {
                                messageDialog.dismiss();
                            });
                            messageDialog.show();
                            break;
                        case 2025:
                            ToastUtil.showToastResource(TransferGroupActivity.this, isChannel ? R.string.transfer_group_cant_transfer_channel_because_not_contact : R.string.transfer_group_cant_transfer_group_because_not_contact);
                            break;
                        default:
                            TransferGroupActivity.this.showToast(ResponseErrors.getErrorMessage(TransferGroupActivity.this, message));
                            break;
                    }
                }
            }
        }, groupTransferData);
    }

    /**
     * Returns an empty list for null input. For an empty keyword it returns the passed list
     * itself, not a copy, so callers that clear their own list must not pass that same list in.
     */
    public List<ChatMember> searchGroups(String keyword, List<ChatMember> groups) {
        if (groups == null) {
            return new ArrayList<>();
        }
        if (TextUtils.isEmpty(keyword)) {
            return groups;
        }
        List<ChatMember> list = new ArrayList<>();
        for (ChatMember group : groups) {
            // A row is kept when ContactSearchManager reports any match type other than UNKNOW.
            if (ContactSearchManager.getInstance().matchFriendField(group, keyword) != ContactSearchManager.MatchType.UNKNOW) {
                list.add(group);
            }
        }

        return list;
    }

    @Override
    public void updateSource(List<ContactGroup> groups, List<GroupMember> groupMembers) {

    }
}
