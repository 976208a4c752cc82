/*
 * Lets the user pick members of a group and promote them to super manager. onCreate reads the
 * group id and builds the views, then posts MemberLoadTask to ChatCacheManager. There
 * loadGroupMembers filters the members off the UI thread, and updateMembers sorts them and hands
 * them to MemberAdapter on the UI thread, which also derives the sidebar letters. Picks from a row
 * tap or from SearchGroupMemberActivity, and removals through the selected-user strip, go through
 * addContact and removeContact, which keep checkedAppMember, selectedAdapter and memberInput in
 * step. The right button asks for confirmation, then sends the chosen ids through GroupInfoFacade
 * and turns the reply into a toast or into finishing the screen.
 */
package com.dorlavo.im.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.google.common.collect.ImmutableList;
import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.facade.GroupFacade;
import com.lanvevo.f.o.a.b.b.b.query.IdListQueryData;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.model.membership.MemberProfile;
import com.alsara.corefeatures.model.message.SpeakPermission;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Cancelable;
import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.emoji2.AvatarLoader;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.contact.adapter.ContactListAdapter;
import com.dorlavo.im.contact.search.SearchGroupMemberActivity;
import com.dorlavo.im.contact.sortlistview.SideBar;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.dialog.RoundOkCancelDialog;
import com.dorlavo.im.group.adapter.CreateGroupChatSelectedUserAdapter;
import com.dorlavo.im.group.chipsedit.ChipItem;
import com.dorlavo.im.group.chipsedit.SpanAutoCompleteTextView;
import com.dorlavo.im.group.model.GroupMember;
import com.dorlavo.im.utils.ContactUtils;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.TimedCache;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.EmptyView;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the un-select listener for the horizontal selected-user strip and as the text-action
 * listener for memberInput, so removals from either place flow back into this activity's selection
 * state.
 */
public class AddGroupSuperManagerActivity extends CreateGroupMemberBaseActivity
        implements CreateGroupChatSelectedUserAdapter.OnUnSelectUserListener, SpanAutoCompleteTextView.TextActionListener {

    /**
     * Created lazily by initPageData and kept for later calls.
     */
    private MemberLoadTask loadTask;
    private MemberAdapter adapter;
    private ListView listView;
    private SpanAutoCompleteTextView memberInput;
    private SideBar sideBar;
    private EmptyView emptyView;
    private TextView dialogText;
    private long groupId;
    /**
     * Loaded, filtered and sorted members. MemberAdapter holds this same list object, so
     * updateMembers refills it in place on the UI thread rather than replacing it.
     */
    private List<MemberProfile> members = new ArrayList<>();
    private RecyclerView selectedRecycler;
    private CreateGroupChatSelectedUserAdapter selectedAdapter;
    /**
     * Members chosen so far, as GroupMember wrappers matched by user id. This list drives the row
     * check icons, the strip's visibility, whether the right button acts, and what is submitted.
     * The title count comes from selectedAdapter's data instead.
     */
    public List<GroupMember> checkedAppMember = new ArrayList<>();
    /**
     * Pairs the launch in onSearchClick with the result check in onActivityResult.
     */
    private final int requestCode = 88;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The group id has to be read before the member load task is posted in initPageData.
        readGroupId();
        setContentView(R.layout.activity_add_group_manager);
        setShanliaoTitle(getString(R.string.add_super_admin));
        // The views and adapters must exist before setupRightButton, which calls updateTitle
        // and reads selectedAdapter.
        setupViews();
        setupRightButton();
        initPageData();
    }

    /**
     * Shows the image form of the right button and hides its text, then sets its first icon and
     * enabled state through updateTitle.
     */
    protected void setupRightButton() {
        getRightButton().getBgImageView().setVisibility(View.VISIBLE);
        getRightButton().getTextView().setVisibility(View.GONE);
        updateTitle();
    }

    /**
     * With nothing in selectedAdapter, the plain title is shown and the right button is disabled.
     * With three entries, the suffixed string is formatted with 3 and the button is enabled.
     */
    private void updateTitle() {
        if (selectedAdapter.getData().isEmpty()) {
            setShanliaoTitle(getString(R.string.add_super_admin));
            updateRightButtonState(false);
        } else {
            setShanliaoTitle(getString(R.string.add_super_admin_with_number_suffix, selectedAdapter.getData().size()));
            updateRightButtonState(true);
        }
    }

    private void updateRightButtonState(boolean enabled) {
        int rightButtonRes = enabled ? R.drawable.icon_next_light_default : R.drawable.icon_next_light_disable;
        getRightButton().getBgImageView().setImageResource(rightButtonRes);
        setRightButtonEnable(enabled);
    }

    private void readGroupId() {
        // If the extra is missing, groupId stays 0, and that value is then passed to every facade
        // call.
        this.groupId = getIntent().getLongExtra("INTENT_KEY_GROUPID", 0L);
    }

    private void initPageData() {
        // Reuses the same task if initPageData runs again; each call still shows the loading dialog
        // and posts a fresh load.
        if (this.loadTask == null) {
            this.loadTask = new MemberLoadTask();
        }
        // The dialog is dismissed in updateMembers once the loaded list reaches the UI thread.
        LoadingDialog.showLoading(this);
        ChatCacheManager.getInstance().postImmediately(this.loadTask);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the search screen launched with this.requestCode are handled. The id
        // extra defaults to -1, so a missing id is skipped by the check below.
        if (requestCode == this.requestCode && resultCode == RESULT_OK && data != null) {
            long id = data.getLongExtra("SEARCH_GROUP_SELETED_ID", -1);
            if (id >= 0) {
                selectSearchedMember(id);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean isSearchShown() {
        return true;
    }

    @Override
    protected void onSearchClick(View v) {
        // Opens the member search for this group with the NOT_SUPER_MANAGER value and the normal
        // group type. The chosen user id comes back through onActivityResult.
        gotoActivityForResult(SearchGroupMemberActivity.newIntent(
                this,
                this.groupId,
                SpeakPermission.NOT_SUPER_MANAGER.getValue(),
                GroupType.NORMAL_GROUP
        ), requestCode);
    }

    protected void setupViews() {
        sideBar = findViewById(R.id.sidebar);
        sideBar.setCanChangeData(true);
        dialogText = findViewById(R.id.tv_dialog);

        selectedRecycler = findViewById(R.id.rvMemberName);
        // Starts empty. addContact inserts entries and removeContact removes them, and its data
        // size is what updateTitle counts.
        selectedAdapter = new CreateGroupChatSelectedUserAdapter(R.layout.layout_item_create_group_chat_selected_user,
                new ArrayList<>());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivityContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedRecycler.setLayoutManager(layoutManager);
        selectedAdapter.setUnSelectListener(this);
        selectedRecycler.setAdapter(selectedAdapter);

        listView = findViewById(R.id.lvGroups);
        memberInput = findViewById(R.id.tvMemberName);
        emptyView = findViewById(R.id.evView);
        emptyView.setEmptyHintText(getString(R.string.tip_no_group_members));
        emptyView.setEmptyIcon(R.drawable.ml_no_admin_to_add);

        listView.setDivider(null);
        memberInput.setTextAction(this);
        memberInput.setMovementMethod(new ScrollingMovementMethod());

        setupAdapter();
        setupSideBar();
    }

    private void setupAdapter() {
        adapter = new MemberAdapter(this, members);
        // Each time MemberAdapter rebuilds its letter index, the resulting list becomes the
        // sidebar's letters.
        adapter.setSectionListener(categorySet -> sideBar.setData(categorySet));
        listView.setAdapter(adapter);
    }

    private void setupSideBar() {
        this.sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            public void onTouchingLetterChanged(String str) {
                // Maps the touched letter to the first row with that index letter. A result of -1
                // (no such row) leaves the list where it is, and -2, returned for the up-arrow
                // entry, scrolls to the top.
                int position = AddGroupSuperManagerActivity.this.adapter.getPositionForSection(str.charAt(0));
                if (position != -1) {
                    if (position != -2) {
                        AddGroupSuperManagerActivity.this.listView.setSelection(position);
                    } else {
                        AddGroupSuperManagerActivity.this.listView.setSelection(0);
                    }
                }
            }
        });
        this.sideBar.setTextView(this.dialogText);
    }

    /**
     * Runs when a chip is removed from the selected strip. The strip entry is removed by chip and
     * the wrapper is marked unselected. onMemberRemoved then finds the loaded member with the same
     * user id and runs removeContact, so checkedAppMember follows. Contacts that are not a
     * GroupMember are ignored.
     */
    public void onUnSelectUser(ChipItem chipItem) {
        if (chipItem.getContact() instanceof GroupMember) {
            selectedAdapter.removeSelectedUser(chipItem);
            selectedAdapter.notifyDataSetChanged();
            ((GroupMember) chipItem.getContact()).setSelected(false);
            adapter.onMemberRemoved((GroupMember) chipItem.getContact());
            updateMemberListVisibility();
        }
    }

    private void updateMemberListVisibility() {
        // Hides the selected strip when nothing is checked and shows it otherwise, changing
        // visibility only when it differs from the current state.
        if (checkedAppMember.size() == 0) {
            if (selectedRecycler.getVisibility() != View.GONE) {
                selectedRecycler.setVisibility(View.GONE);
            }
        } else if (selectedRecycler.getVisibility() != View.VISIBLE) {
            selectedRecycler.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on the cache thread. It excludes members for whom isGroupOwner or isBlockedBy is true,
     * and the current user, so nobody here can add themselves or an excluded member.
     */
    private void loadGroupMembers() {
        Logger.logStart("getGroupMember");
        // Reached through MemberLoadTask on the ChatCacheManager thread, so this lookup and the
        // per-member checks below run off the UI thread.
        ImmutableList<MemberProfile> memberList = GroupFacade.getInstance().getGroupMembers(this.groupId);

        List<MemberProfile> memberList2 = new ArrayList<>();
        for (int i = 0; i < memberList.size(); i++) {
            MemberProfile memberProfile = memberList.get(i);
            if (!GroupInfoFacade.getInstance().isGroupOwner(this.groupId, memberProfile.time())
                    && !GroupInfoFacade.getInstance().isBlockedBy(groupId, memberProfile.time())
                    && memberProfile.time() != ChatHistoryStore.getInstance().getMyUserId()) {
                memberList2.add(memberList.get(i));
            }
        }

        Logger.logElapsed("getGroupMember");
        // The second elapsed log comes after updateMembers has sorted the list and posted the UI
        // update.
        updateMembers(memberList2);
        Logger.logElapsed("getGroupMember");
    }

    private void updateMembers(final List<MemberProfile> list) {
        // Sorting happens on the calling cache thread before the hop, so the UI thread only copies
        // an already ordered list.
        GroupMemberSorter.sortByPinyinInitial(list);
        ThreadUtils.runOnUiThread(new Runnable() {
            public void run() {
                LoadingDialog.dismissLoading();
                // The shared list is cleared and refilled in place, then passed to the adapter,
                // which recomputes the sidebar letters and redraws. The empty state is checked
                // only after the refill.
                AddGroupSuperManagerActivity.this.members.clear();
                AddGroupSuperManagerActivity.this.members.addAll(list);
                AddGroupSuperManagerActivity.this.adapter.setMembers(AddGroupSuperManagerActivity.this.members);
                LoadingDialogHelper.dismissDialog();
                AddGroupSuperManagerActivity.this.updateEmptyState();
            }
        });
    }

    public void refreshSendUI() {
        updateTitle();
    }

    public void setRightBarText(int rightText) {
        super.setRightBarText(rightText);
        // Grays the right button's text while no member is checked. The parent setter runs first,
        // so this color is the one that stays.
        if (checkedAppMember.size() <= 0) {
            getRightButton().getTextView().setTextColor(ContextCompat.getColor(this, R.color.common_button_disable_color));
        }
    }

    private void updateEmptyState() {
        // If every member was filtered out in loadGroupMembers, the empty view with its no-members
        // hint replaces the list.
        if (this.members.isEmpty()) {
            this.emptyView.setShowEmpty(true);
            this.listView.setVisibility(View.INVISIBLE);
        } else {
            this.emptyView.setShowEmpty(false);
            this.listView.setVisibility(View.VISIBLE);
        }
    }

    protected void onRightButtonClick() {
        // Does nothing when no member is checked. Otherwise it asks for confirmation, and only the
        // positive button starts the submission.
        if (!checkedAppMember.isEmpty()) {
            final RoundOkCancelDialog dialog = new RoundOkCancelDialog(getActivityContext());
            // A ColorDrawable of 0 makes the dialog window's background transparent.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setMessageText(getString(R.string.make_sure_add_super_manager));
            dialog.setPositiveButton(getString(R.string.ok), new RoundOkCancelDialog.OnPositiveClickListener() {
                @Override
                public void onPositive(RoundOkCancelDialog roundDialog) {
                    submitSuperManagers();
                }
            });
            dialog.setCancelButton(getString(R.string.cancel), new RoundOkCancelDialog.OnCancelClickListener() {
                @Override
                public void onCancel(RoundOkCancelDialog roundDialog) {
                    roundDialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    private void submitSuperManagers() {
        // Copies ids and wrappers out of checkedAppMember when the user confirms, so later changes
        // to the selection do not alter what the posted task sends.
        final List<Long> users = new ArrayList<>();
        final List<GroupMember> members = new ArrayList<>();
        for (int i = 0; i < checkedAppMember.size(); i++) {
            users.add(checkedAppMember.get(i).getUserId());
            members.add(checkedAppMember.get(i));
        }

        // The request itself is started from the ChatCacheManager thread by AddSuperManagersTask.
        ChatCacheManager.getInstance().postImmediately(new AddSuperManagersTask(users, members));
    }

    /**
     * Looks up the searched user id among the loaded members and checks the first match. An id
     * that is not in the filtered list adds nothing, but the rows and the title are still
     * refreshed.
     */
    public void selectSearchedMember(long userId) {
        for (int i = 0; i < this.members.size(); i++) {
            if (userId == this.members.get(i).time()) {
                addContact(this.members.get(i));
                break;
            }
        }
        this.adapter.notifyDataSetChanged();
        refreshSendUI();
    }

    private void addSuperManagers(List<Long> users, final List<GroupMember> members) {
        // Builds the request from the group id, the snapshot of user ids and a true flag, shows
        // the loading dialog and sends it. The reply arrives on a listener and is moved to the UI
        // thread before any view work.
        final IdListQueryData data = new IdListQueryData(this.groupId, users, true);
        LoadingDialog.showLoading(getActivityContext());
        GroupInfoFacade.getInstance().addGroupSuperManagers(new MessageListener() {
            @Override
            public void onMessage(BaseMessage receivedMessage) {
                final BaseMessage message = receivedMessage;
                ThreadUtils.runOnUiThread(new Runnable() {
                    public void run() {
                        LoadingDialog.dismissLoading();
                        // The loading dialog is dismissed in every case. Results are ignored once
                        // the activity is destroyed, so no toast or finish runs on a dead screen.
                        if (!AddGroupSuperManagerActivity.this.isActivityDestroyed()) {
                            // Result 0 is the only path that finishes the screen. Results 1, 8 and
                            // 1021 map to fixed toasts, and any other code shows the text from
                            // ResponseErrors.
                            switch (message.getResult()) {
                                case 0:
                                    for (int j = 0; j < members.size(); j++) {
                                        String name = members.get(j).getNickname();
                                        if (name.endsWith("\u3001")) {
                                            members.get(j).setNickname(name.substring(0, name.length() - 1));
                                        }
                                    }
                                    // The trimmed wrappers are stored in TimedCache under the
                                    // CHECKED_FRIEDNDS key before the activity finishes.
                                    TimedCache.getInstance().put("CHECKED_FRIEDNDS", members);
                                    AddGroupSuperManagerActivity.this.finish();
                                    return;
                                case 1:
                                    ToastUtil.showToast(AddGroupSuperManagerActivity.this, AddGroupSuperManagerActivity.this.getResources().getString(R.string.set_fails));
                                    return;
                                case 8:
                                    ToastUtil.showToast(AddGroupSuperManagerActivity.this, AddGroupSuperManagerActivity.this.getResources().getString(R.string.have_no_permission));
                                    return;
                                case 1021:
                                    ToastUtil.showToast(AddGroupSuperManagerActivity.this, AddGroupSuperManagerActivity.this.getResources().getString(R.string.already_added_reach_max_limit));
                                    return;
                                default:
                                    AddGroupSuperManagerActivity.this.showToast(ResponseErrors.getErrorMessage(AddGroupSuperManagerActivity.this, message));
                                    return;
                            }
                        }
                    }
                });
            }
        }, data);
    }

    public void addContact(MemberProfile member) {
        // Checks by user id first, so adding a member who is already checked does nothing. A new
        // pick is wrapped once, and that same GroupMember object goes into checkedAppMember, the
        // selected strip and memberInput.
        if (!isContactChecked(member)) {
            GroupMember appMember = new GroupMember(member);
            this.checkedAppMember.add(appMember);
            this.selectedAdapter.insertMember(appMember);
            appMember.setSelected(true);
            this.memberInput.setItem(appMember);
            updateMemberListVisibility();
        }
    }

    public void removeContact(MemberProfile member) {
        // Removal uses a new GroupMember built from the profile, so ArrayList.remove finds the
        // stored wrapper through GroupMember.equals, not through object identity with the wrapper
        // made in addContact.
        GroupMember appMember = new GroupMember(member);
        this.checkedAppMember.remove(appMember);
        this.selectedAdapter.removeMember(appMember);
        appMember.setSelected(false);
        this.memberInput.setItem(appMember);
        updateMemberListVisibility();
    }

    /**
     * Scans checkedAppMember comparing time() with each user id. An empty selection returns false.
     */
    private boolean isContactChecked(MemberProfile member) {
        boolean checked = false;
        for (int i = 0; i < this.checkedAppMember.size(); i++) {
            if (member.time() == this.checkedAppMember.get(i).getUserId()) {
                checked = true;
                break;
            }
        }
        return checked;
    }

    /**
     * Handles an un-check coming from memberInput. It drops the first checkedAppMember entry with
     * the same user id, then redraws the rows and the title.
     */
    public void onActionUnCheckItem(GroupMember member) {
        for (int i = 0; i < checkedAppMember.size(); i++) {
            if (member.getUserId() == checkedAppMember.get(i).getUserId()) {
                checkedAppMember.remove(i);
                break;
            }
        }
        adapter.notifyDataSetChanged();
        refreshSendUI();
    }

    public void onActionFilterItem(String filterText) {
    }

    /**
     * Carries the snapshot lists from submitSuperManagers onto the ChatCacheManager thread.
     */
    private class AddSuperManagersTask implements Runnable {
        List<Long> memberIds;
        List<GroupMember> members;

        public AddSuperManagersTask(List<Long> memberIds, List<GroupMember> members) {
            this.memberIds = memberIds;
            this.members = members;
        }

        public void run() {
            addSuperManagers(memberIds, members);
        }
    }

    /**
     * Posted by initPageData so that loadGroupMembers runs on the ChatCacheManager thread.
     */
    private class MemberLoadTask implements Runnable {
        MemberLoadTask() {
        }

        public void run() {
            loadGroupMembers();
        }
    }

    /**
     * Renders the loaded members with a letter header, role label and check icon per row. As a
     * SectionIndexer it lets the sidebar jump to the first row of a letter. Those jumps assume
     * members are sorted by pinyin initial, as updateMembers does before handing them over.
     */
    class MemberAdapter extends BaseAdapter implements SectionIndexer {
        /**
         * Receives the letter list each time buildSectionIndex finishes. setupAdapter forwards it
         * to the sidebar.
         */
        private ContactListAdapter.OnCatalogChangeListener sectionListener;
        private List<MemberProfile> members = new ArrayList<>();
        final String[] sectionLetters = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};//索引字母
        private Activity activity;

        public MemberAdapter(Context context, List<MemberProfile> memberList) {
            // The context is cast to Activity, so the adapter must be built with an Activity, as
            // setupAdapter does.
            this.activity = (Activity) context;
            setMembers(memberList);
        }

        public void setMembers(List<MemberProfile> memberList) {
            this.members = memberList;
            // The letter index is built on the cache thread, then the listener call and a redraw
            // run on the UI thread. The immediate notifyDataSetChanged below redraws the rows
            // without waiting for the index.
            ChatCacheManager.getInstance().runTask((Cancelable) () -> {
                final List<String> section = buildSectionIndex();
                ThreadUtils.runOnUiThread(() -> {
                    if (sectionListener != null) {
                        sectionListener.onCatalogChanged(section);
                    }
                    notifyDataSetChanged();
                });
            });
            notifyDataSetChanged();
        }

        public int getCount() {
            return this.members.size();
        }

        public Object getItem(int position) {
            return this.members.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // A position past the end of members yields an empty, unbound View instead of an
            // exception.
            if (this.members.size() <= position) {
                return new View(this.activity);
            }
            final MemberProfile member = this.members.get(position);
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflates a row only when there is no view to reuse. Otherwise the holder stored
                // in the tag is reused, so each bind step below must set every field in both of
                // its states.
                convertView = LayoutInflater.from(this.activity).inflate(R.layout.item_choose_member, null);
                holder.rootLayout = convertView.findViewById(R.id.rlContent);
                holder.nameText = convertView.findViewById(R.id.tvContactName);
                holder.statusText = convertView.findViewById(R.id.tvContactStatus);
                holder.permissionText = convertView.findViewById(R.id.tv_contact_permission);
                holder.avatarImage = convertView.findViewById(R.id.ivPortrait);
                holder.sectionHeader = convertView.findViewById(R.id.catalog);
                holder.chooseIcon = convertView.findViewById(R.id.ivChoose);
                holder.chooseView = convertView.findViewById(R.id.choose_member);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            updateSectionHeader(position, holder, member);
            bindMemberView(position, holder, member);
            return convertView;
        }

        public void setSectionListener(ContactListAdapter.OnCatalogChangeListener sectionListener) {
            this.sectionListener = sectionListener;
        }

        private List<String> buildSectionIndex() {
            List<String> section = new ArrayList<>();
            // An empty members list gives an empty index. Otherwise the index opens with the up
            // arrow, adds each letter A to Z that has a row, and ends with #, so members under B
            // and M give [↑, B, M, #].
            if (this.members.size() >= 1) {
                section.add("↑");
                for (int i = 0; i < this.sectionLetters.length; i++) {
                    if (getPositionForSection(this.sectionLetters[i].charAt(0)) != -1) {
                        section.add(this.sectionLetters[i]);
                    }
                }
                section.add("#");
            }
            return section;
        }

        private void updateSectionHeader(int position, ViewHolder holder, MemberProfile member) {
            // A row shows its letter header, and the chooseView beside it, only when it is the
            // first row for its index letter. With sorted rows of two B names and then an M name,
            // only rows 0 and 2 show headers.
            char lastChar = ContactUtils.getIndexLetter(member.getPrimaryName()).charAt(0);
            if (position == getPositionForSection(lastChar)) {
                holder.sectionHeader.setVisibility(View.VISIBLE);
                holder.chooseView.setVisibility(View.VISIBLE);
                holder.sectionHeader.setText(String.valueOf(lastChar));
                return;
            }
            holder.sectionHeader.setVisibility(View.GONE);
            holder.chooseView.setVisibility(View.GONE);
        }

        private void bindMemberView(final int position, final ViewHolder holder, final MemberProfile member) {
            // Bind name
            AvatarLoader.setEmojiText(this.members.get(position).getUrl(), holder.nameText);

            // Bind status
            GroupMember groupMember1 = new GroupMember(member);
            ContactUtils.bindUserStatus(holder.statusText, groupMember1);

            // Set group role
            if (GroupInfoFacade.getInstance().isBlockedBy(groupId, member.time())) {
                holder.permissionText.setVisibility(View.VISIBLE);
                holder.permissionText.setText(R.string.super_admin);
            } else if (GroupInfoFacade.getInstance().isPinnedIn(groupId, member.time())) {
                holder.permissionText.setVisibility(View.VISIBLE);
                holder.permissionText.setText(R.string.admin);
            } else {
                holder.permissionText.setVisibility(View.VISIBLE);
                holder.permissionText.setText(R.string.transfer_group_group_member);
            }

            // Load avatar from URL
            holder.avatarImage.loadUrlWithName(
                    AvatarUrls.toUrl(member.getDescription()),
                    member.getUrl()
            );

            // Set selection icon
            boolean selected = false;
            // Looks up the member's user id in checkedAppMember to set the icon. The icon's
            // selected state is what the click handler below reads.
            int i = 0;
            while (true) {
                if (i >= checkedAppMember.size()) {
                    break;
                }
                if (member.time() == checkedAppMember.get(i).getUserId()) {
                    holder.chooseIcon.setSelected(true);
                    holder.chooseIcon.setImageResource(R.drawable.icon_choose_yes);
                    selected = true;
                    break;
                }
                i++;
            }
            if (!selected) {
                holder.chooseIcon.setSelected(false);
                holder.chooseIcon.setImageResource(R.drawable.icon_choose_no);
            }

            // The click flips the icon first, and toggleMemberSelection then reads the new state
            // to choose between add and remove, so these two steps depend on this order.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.chooseIcon.isSelected()) {
                        holder.chooseIcon.setSelected(false);
                        holder.chooseIcon.setImageResource(R.drawable.icon_choose_no);
                    } else {
                        holder.chooseIcon.setSelected(true);
                        holder.chooseIcon.setImageResource(R.drawable.icon_choose_yes);
                    }
                    toggleMemberSelection(holder, member);
                }
            });
        }

        final class ViewHolder {
            RelativeLayout rootLayout;
            TextView sectionHeader;
            TextView nameText;
            TextView statusText;
            TextView permissionText;
            CustomRoundImage avatarImage;
            ImageView chooseIcon;
            View chooseView;

            ViewHolder() {
            }
        }

        /**
         * Returns the char code of the row's index letter as the section, the same form
         * getPositionForSection takes.
         */
        public int getSectionForPosition(int position) {
            return ContactUtils.getIndexLetter(this.members.get(position).getPrimaryName()).charAt(0);
        }

        /**
         * Returns -2 for the up-arrow entry, the first row whose index letter equals section, or
         * -1 when no row matches. For sorted rows [Bao, Ma], 'M' gives 1 and 'C' gives -1.
         */
        public int getPositionForSection(int section) {
            if ("↑".charAt(0) != section) {
                for (int i = 0; i < getCount(); i++) {
                    if (ContactUtils.getIndexLetter(this.members.get(i).getPrimaryName()).charAt(0) == section) {
                        return i;
                    }
                }
                return -1;
            }
            return -2;
        }

        public Object[] getSections() {
            return null;
        }

        private void toggleMemberSelection(final ViewHolder holder, final MemberProfile member1) {
            // The row click has already flipped the icon, so a selected icon here means the user
            // just checked this member. The title is refreshed in both cases.
            if (holder.chooseIcon.isSelected()) {
                AddGroupSuperManagerActivity.this.addContact(member1);
            } else {
                AddGroupSuperManagerActivity.this.removeContact(member1);
            }
            AddGroupSuperManagerActivity.this.refreshSendUI();
        }

        /**
         * Finds the loaded member with the chip's user id, runs removeContact on it and redraws
         * once. A user id that is not in members changes nothing.
         */
        void onMemberRemoved(GroupMember  member) {
            int size = this.members.size();
            for (int i = 0; i < size; i++) {
                if (member.getUserId() == this.members.get(i).time()) {
                    AddGroupSuperManagerActivity.this.removeContact(this.members.get(i));
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }
}
