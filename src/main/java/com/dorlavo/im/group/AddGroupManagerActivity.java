/*
 * Lets the user pick members of one group and submit them as new managers. On create it reads the
 * group id and type from the intent and builds the views. It then loads the members on a
 * ChatCacheManager task, filters and sorts them, and shows them in a letter-indexed list driven by
 * a SideBar. Picked members are kept in checkedAppMember and mirrored in the horizontal chip list,
 * the chip input and each row's check icon. The title count and the next button follow the chip
 * adapter's data. A separate search screen can return one more pick by user id. After a
 * confirmation dialog, a background task sends the ids, and the reply is handled back on the UI
 * thread.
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

public class AddGroupManagerActivity extends CreateGroupMemberBaseActivity implements CreateGroupChatSelectedUserAdapter.OnUnSelectUserListener, SpanAutoCompleteTextView.TextActionListener {
   private static final String logTag = AddGroupManagerActivity.class.getSimpleName();

    private ListView groupListView;
    private TextView dialogText;
    private SideBar sideBar;
    private MemberLoadTask loadTask;
    /**
     * Loaded, filtered and sorted members. The same list object is handed to the adapter, so
     * showMembers refills it in place rather than replacing it.
     */
    private List<MemberProfile> members = new ArrayList<>();
    private AddGroupManagerActivity.MemberAdapter contactAdapter;
    private long groupId;
    private EmptyView emptyView;
    /**
     * The current picks, one entry per user id. addContact rejects duplicates by id. This list
     * decides the check icon on every row, whether the chip row is visible, and which ids
     * submitManagers sends.
     */
    public List<GroupMember> checkedAppMember = new ArrayList<>();
    private SpanAutoCompleteTextView memberInput;
    private RecyclerView selectedRecycler;
    private CreateGroupChatSelectedUserAdapter selectedAdapter;
    /**
     * 去搜索页面的requestcode
     */
    private final int searchRequestCode = 88;
    /**
     * Read from the intent. It picks the empty-list hint, the channel subscriber label and the
     * search screen's filtering.
     */
    private GroupType groupType;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        readIntentExtras();
        setContentView(R.layout.activity_add_group_manager);
        // Sets the plain title first; updateTitleAndButton later replaces it with the counted form
        // once anything is selected.
        setShanliaoTitle(getString(R.string.add_group_manager));
        // This must run before setupRightButton(), because updateTitleAndButton() reads
        // selectedAdapter, which is created here. It also needs setContentView() to have run so
        // findViewById can return the views.
        setupViews();
        setupRightButton();
        // Starts the member load. The loading dialog shown here is dismissed only in showMembers,
        // after the list has been filled.
        initEventBus();
    }

    protected void setupRightButton() {
        getRightButton().getBgImageView().setVisibility(View.VISIBLE);
        getRightButton().getTextView().setVisibility(View.GONE);
        // The button shows only its image, and starts disabled because the chip adapter is still
        // empty at this point.
        updateTitleAndButton();
    }

    /**
     * Example: with three chips, the title becomes add_group_manager_with_number_suffix formatted
     * with 3 and the next button is enabled. With none, it falls back to the plain title and a
     * disabled button.
     */
    private void updateTitleAndButton() {
        if (selectedAdapter.getData().isEmpty()) {
            setShanliaoTitle(getString(R.string.add_group_manager));
            setNextButtonEnabled(false);
        } else {
            setShanliaoTitle(getString(R.string.add_group_manager_with_number_suffix, selectedAdapter.getData().size()));
            setNextButtonEnabled(true);
        }
    }

    private void setNextButtonEnabled(boolean enabled) {
        // The icon and the enabled state are set together, so the disabled image always goes with
        // a button that ignores clicks.
        getRightButton().getBgImageView().setImageResource(enabled ? R.drawable.icon_next_light_default : R.drawable.icon_next_light_disable);
        setRightButtonEnable(enabled);
    }

    private void readIntentExtras() {
        // A missing extra gives group id 0, and a missing type passes 1 to GroupType.from.
        groupId = getIntent().getLongExtra(
                "INTENT_KEY_GROUPID", 0);
        groupType = GroupType.from(getIntent().getIntExtra("INTENT_KEY_GROUPTYPE", 1));
    }

    private void initEventBus() {
        LoadingDialogHelper.showDialog(this);
        // The task is created once and reused, so a repeated call posts the same Runnable again.
        if (loadTask == null) {
            loadTask = new MemberLoadTask();
        }
        // loadGroupMembers does its lookups off the UI thread; showMembers later hops back to the
        // UI thread to touch views.
        ChatCacheManager.getInstance().postImmediately(loadTask);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == searchRequestCode && resultCode == RESULT_OK && data != null) {
            // The search screen returns one user id. The default of -1 and the check below mean a
            // reply without an id selects nothing.
            long userId = data.getLongExtra("SEARCH_GROUP_SELETED_ID", -1);
            if (userId >= 0) {
                selectSearchedMember(userId);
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

    /**
     * 取消搜索
     */
    @Override
    protected boolean isSearchShown() {
        return true;
    }

    @Override
    protected void onSearchClick(View view) {
        // Asks the search screen for members filtered with the NOT_MANAGER permission value and
        // the same group type. The pick comes back through onActivityResult under
        // searchRequestCode.
        Intent intent = SearchGroupMemberActivity.newIntent(this, groupId, SpeakPermission.NOT_MANAGER.getValue(), groupType);
        gotoActivityForResult(intent, searchRequestCode);
    }

    protected void setupViews() {
        sideBar = (SideBar) findViewById(R.id.sidebar);
        // The catalog letters come later from the adapter's onCatalogChanged callback, once
        // buildLetterIndex has run in the background.
        sideBar.setCanChangeData(true);
        dialogText = (TextView) findViewById(R.id.tv_dialog);
        selectedRecycler = (RecyclerView) findViewById(R.id.rvMemberName);
        // The chip adapter starts empty. Chips are added and removed only through addContact,
        // removeContact and onUnSelectUser, which also keep checkedAppMember in step.
        selectedAdapter = new CreateGroupChatSelectedUserAdapter(R.layout.layout_item_create_group_chat_selected_user, new ArrayList<ChipItem>());
        LinearLayoutManager selectedUserLayoutManager = new LinearLayoutManager(getActivityContext());
        selectedUserLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedRecycler.setLayoutManager(selectedUserLayoutManager);
        selectedAdapter.setUnSelectListener(this);
        selectedRecycler.setAdapter(selectedAdapter);
        groupListView = (ListView) findViewById(R.id.lvGroups);
        memberInput = (SpanAutoCompleteTextView) findViewById(R.id.tvMemberName);
        emptyView = (EmptyView) findViewById(R.id.evView);
        emptyView.setEmptyHintText(getString(R.string.tip_no_group_members));
        emptyView.setEmptyIcon(R.drawable.ml_no_admin_to_add);
        groupListView.setDivider(null);
        memberInput.setTextAction(this);
        memberInput.setMovementMethod(new ScrollingMovementMethod());
        // The adapter must exist before initSideBar, because the letter listener calls
        // contactAdapter.getPositionForSection.
        initContactAdapter();
        initSideBar();
    }

    private void initContactAdapter() {
        contactAdapter = new AddGroupManagerActivity.MemberAdapter(this, members);
        contactAdapter.setListener(new ContactListAdapter.OnCatalogChangeListener() {
            @Override
            public void onCatalogChanged(List<String> catalog) {
                sideBar.setData(catalog);
            }
        });
        groupListView.setAdapter(contactAdapter);
    }

    private void initSideBar() {
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // The sentinels come from getPositionForSection. -1 means no member starts with
                // that letter, so nothing scrolls. -2 is the "↑" entry, so the list jumps to row
                // 0. Any other value is the first row under the letter.
                int position = contactAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    if (position != -2) {
                        groupListView.setSelection(position);
                    } else {
                        groupListView.setSelection(0);
                    }

                }
            }
        });
        sideBar.setTextView(dialogText);
    }

    @Override
    public void onUnSelectUser(ChipItem item) {
        // Only chips whose contact is a GroupMember are handled; any other chip is left in place.
        if (item.getContact() instanceof GroupMember) {
            selectedAdapter.removeSelectedUser(item);
            selectedAdapter.notifyDataSetChanged();
            ((GroupMember) item.getContact()).setSelected(false);
            // Finds the loaded profile with the same user id and runs removeContact on it. That
            // drops the pick from checkedAppMember and redraws the rows so the check icon clears.
            contactAdapter.removeCheckedMember((GroupMember) item.getContact());
            updateSelectedVisibility();
        }
    }

    private void updateSelectedVisibility() {
        // The chip row is hidden while nothing is picked. The visibility checks skip setVisibility
        // when the state already matches.
        if (checkedAppMember.size() == 0) {
            if (selectedRecycler.getVisibility() != View.GONE) {
                selectedRecycler.setVisibility(View.GONE);
            }
        } else {
            if (selectedRecycler.getVisibility() != View.VISIBLE) {
                selectedRecycler.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadGroupMembers() {
        Logger.logStart(logTag + " getGroupMember " + System.currentTimeMillis());
        // Runs on the worker thread posted from initEventBus. It reads the group's members
        // synchronously.
        ImmutableList<MemberProfile> membersProfile = GroupFacade.getInstance().getGroupMembers(groupId);
        List<MemberProfile> members = new ArrayList<MemberProfile>();
        for (int i = 0; i < membersProfile.size(); i++) {
            MemberProfile profile = membersProfile.get(i);
            // A member is kept only when all of these hold: it is not the group owner, isPinnedIn
            // is false for it, and its id differs from the current user's. Also, isBlockedBy must
            // not be true for both the current user and this member at once; the last clause is
            // !(A && B) written out.
            if (!GroupInfoFacade.getInstance().isGroupOwner(groupId, profile.time())
                    && !GroupInfoFacade.getInstance().isPinnedIn(groupId, profile.time())
                    && profile.time() != ChatHistoryStore.getInstance().getCurrentUserId()
                    && (!GroupInfoFacade.getInstance().isBlockedBy(groupId, ChatHistoryStore.getInstance().getCurrentUserId())
                            || !GroupInfoFacade.getInstance().isBlockedBy(groupId, profile.time()))) {
                members.add(membersProfile.get(i));
            }
        }
        // The filtered list is a fresh local list. showMembers copies it into the field on the UI
        // thread.
        showMembers(members);
    }

    private void showMembers(final List<MemberProfile> items) {
        // Sorting happens before the UI hop. bindLetterHeader and getPositionForSection rely on
        // members sharing an index letter sitting next to each other.
        GroupMemberSorter.sortByPinyinInitial(items);

        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The list is cleared and refilled in place on the UI thread, because the adapter
                // holds this same list object and the ListView reads it while drawing.
                members.clear();
                members.addAll(items);
                contactAdapter.setData(members);
                LoadingDialogHelper.dismissDialog();
                Logger.logElapsed(logTag + " replace end  " + System.currentTimeMillis());
                updateEmptyState();
            }
        });
    }

    @Override
    public void refreshSendUI() {
        updateTitleAndButton();
    }

    @Override
    public void setRightBarText(int resid) {
        super.setRightBarText(resid);
        // Only the empty case changes anything: the right bar text is greyed while no member is
        // picked.
        if (checkedAppMember.size() > 0) {
        } else {
            getRightButton().getTextView().setTextColor(ContextCompat.getColor(this, R.color.common_button_disable_color));
        }
    }

    private void updateEmptyState() {
        // Each empty-list hint depends on groupType: discuss groups and channels get their own
        // text, and every other type gets the generic group text.
        if (members.isEmpty()) {
            emptyView.setShowEmpty(true);
            groupListView.setVisibility(View.INVISIBLE);
            if(groupType == GroupType.DISCUSS_GROUP){
                emptyView.setEmptyHintText(R.string.tip_no_discuss_group_members);
            }else if(groupType == GroupType.CHANNEL_GROUP){
                emptyView.setEmptyHintText(R.string.no_optional_subscribers);
            }else{
                emptyView.setEmptyHintText(R.string.tip_no_group_members);
            }

        } else {
            emptyView.setShowEmpty(false);
            groupListView.setVisibility(View.VISIBLE);
        }
    }



    @Override
    protected void onRightButtonClick() {
        // Nothing happens with no picks. The next button is also disabled then, as long as the
        // chip adapter and checkedAppMember agree.
        if (!checkedAppMember.isEmpty()) {
            RoundOkCancelDialog add_group_manager_dialog = new RoundOkCancelDialog(getActivityContext());
            // A ColorDrawable with value 0 is fully transparent, so only the dialog's own rounded
            // layout is drawn.
            add_group_manager_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            add_group_manager_dialog.setMessageText(getString(R.string.make_sure_add_manager));
            add_group_manager_dialog.setPositiveButton(getString(R.string.ok), new RoundOkCancelDialog.OnPositiveClickListener() {
                @Override
                public void onPositive(RoundOkCancelDialog dialog) {
                    submitManagers();
                }
            });
            add_group_manager_dialog.setCancelButton(getString(R.string.cancel), dialog -> dialog.dismiss());
            add_group_manager_dialog.show();
        }
    }

    private void submitManagers() {
        // Both lists are copies made now. Picks changed after confirming do not alter what the
        // background task sends or what is cached on success.
        List<Long> memberids = new ArrayList<>();
        List<GroupMember> checkedMembers = new ArrayList<>();
        for (int i = 0; i < checkedAppMember.size(); i++) {
            memberids.add(checkedAppMember.get(i).getUserId());
            checkedMembers.add(checkedAppMember.get(i));
        }
        ChatCacheManager.getInstance().postImmediately(new AddGroupManagerActivity.ManagerAddTask(memberids, checkedMembers));
    }

    public void selectSearchedMember(long userId) {
        // Matches the returned id against the loaded members by time(). If the id is not in the
        // loaded list, nothing is added, but the list and title are still refreshed.
        for (int i = 0; i < members.size(); i++) {
            if (userId == members.get(i).time()) {
                addContact(members.get(i));
                break;
            }
        }
        contactAdapter.notifyDataSetChanged();
        refreshSendUI();
    }

    private void addManagers(final List<Long> userIds, final List<GroupMember> checkedMembers) {
        // Wraps the group id and the picked ids for GroupInfoFacade.queryIdList, whose listener
        // receives the server reply.
        IdListQueryData data = new IdListQueryData(groupId, userIds, false);
        GroupInfoFacade.getInstance().queryIdList(new MessageListener() {
            @Override
            public void onMessage(final BaseMessage result) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The reply can arrive after the screen is closing; returning early keeps
                        // it from toasting or finishing an activity that is already going away.
                        if (isFinishingOrDestroyed()) {
                            return;
                        }
                        switch (result.getResult()) {
                            // Each result code maps to its own message: 0 success, 8 no
                            // permission, 1021 the manager limit reached, 1 a plain failure. Any
                            // other code gets the text from ResponseErrors. Only success closes
                            // the screen.
                            case 0:
                                ToastUtil.showToast(AddGroupManagerActivity.this, getResources().getString(R.string.setting_suc));
                                // On success, the submitted members are stored under the
                                // "CHECKED_FRIEDNDS" key in TimedCache before finishing.
                                TimedCache.getInstance().put("CHECKED_FRIEDNDS", checkedMembers);
                                finish();
                                break;
                            case 8:
                                ToastUtil.showToast(AddGroupManagerActivity.this, getResources().getString(R.string.have_no_permission));
                                break;
                            case 1021:
                                ToastUtil.showToast(AddGroupManagerActivity.this, getResources().getString(R.string.already_added_reach_max_limit));
                                break;
                            case 1:
                                ToastUtil.showToast(AddGroupManagerActivity.this, getResources().getString(R.string.set_fails));
                                break;
                            default:
                                showToast(ResponseErrors.getErrorMessage(AddGroupManagerActivity.this, result));
                                break;
                        }
                    }
                });
            }
        }, data);
    }

    public void addContact(MemberProfile memberProfile) {
        // Picks are unique by user id. A second add of the same profile, for example from search
        // after tapping the row, is a no-op.
        if (!isContactChecked(memberProfile)) {
            // Each pick is wrapped in a new GroupMember. That same object is stored in
            // checkedAppMember, inserted as a chip and passed to the chip input.
            GroupMember member = new GroupMember(memberProfile);
            checkedAppMember.add(member);
            selectedAdapter.insertMember(member);
            member.setSelected(true);
            memberInput.setItem(member);
            updateSelectedVisibility();
        }
    }

    public void removeContact(MemberProfile memberProfile) {
        // A fresh GroupMember is built from the profile and handed to each of the three places
        // that hold picks. The chip input and chip row are updated along with checkedAppMember.
        GroupMember member = new GroupMember(memberProfile);
        checkedAppMember.remove(member);
        selectedAdapter.removeMember(member);
        member.setSelected(false);
        memberInput.setItem(member);
        updateSelectedVisibility();
    }

    /**
     * A linear scan over the picks by user id, so its cost grows with the number of selected
     * members.
     */
    private boolean isContactChecked(MemberProfile memberProfile) {
        boolean checked = false;
        for (int i = 0; i < checkedAppMember.size(); i++) {
            if (memberProfile.time() == checkedAppMember.get(i).getUserId()) {
                checked = true;
                break;
            }
        }
        return checked;
    }

    @Override
    public void onActionFilterItem(String itemKey) {
    }

    @Override
    public void onActionUnCheckItem(GroupMember item) {
        // Removes the first pick with the same user id, then redraws the rows so that member's
        // check icon clears and the title count updates.
        for (int i = 0; i < checkedAppMember.size(); i++) {
            if (item.getUserId() == checkedAppMember.get(i).getUserId()) {
                checkedAppMember.remove(i);
                break;
            }
        }
        contactAdapter.notifyDataSetChanged();
        refreshSendUI();
    }

    /**
     * A SectionIndexer whose section numbers are character codes, such as 'A' or '↑', not indexes
     * into getSections. It reads the outer activity's checkedAppMember and groupId while binding
     * rows.
     */
    class MemberAdapter extends BaseAdapter implements SectionIndexer {

        private List<MemberProfile> members = new ArrayList<>();
        private Activity activity;
        /**
         * The letters the side bar can show between "↑" and "#", and the only ones
         * buildLetterIndex checks.
         */
        final String[] letters = new String[]{"A", "B", "C", "D", "E", "F", "G"
                , "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R"
                , "S", "T", "U", "V", "W", "X", "Y", "Z"};
        private ContactListAdapter.OnCatalogChangeListener mListener;

        public MemberAdapter(Context context, List<MemberProfile> members) {
            activity = (Activity) context;
            setData(members);
        }

        public void setData(final List<MemberProfile> items) {
            // Keeps the caller's list reference rather than copying it, so later in-place changes
            // to the activity's list show up on the next redraw.
            members = items;
            // The catalog is built on a ChatCacheManager task because buildLetterIndex calls
            // getPositionForSection for each of 26 letters, and each call scans the whole list.
            ChatCacheManager.getInstance().runTask((Cancelable) () -> {
                final List<String> catalog = buildLetterIndex();
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onCatalogChanged(catalog);
                        }
                        notifyDataSetChanged();
                    }
                });
            });
            // Redraws right away so rows appear before the background catalog is ready; the second
            // redraw comes after the side bar gets its letters.
            notifyDataSetChanged();
        }

        public void setListener(ContactListAdapter.OnCatalogChangeListener listener) {
            mListener = listener;
        }

        private List<String> buildLetterIndex() {
            List<String> catalog = new ArrayList<String>();
            // An empty list gives an empty catalog. Otherwise the catalog is "↑", then each letter
            // some member starts with, then "#". Example: with members only under A and C, it is
            // ["↑", "A", "C", "#"].
            if (members.size() >= 1) {
                catalog.add("↑");
                for (int i = 0; i < letters.length; i++) {
                    if (getPositionForSection(letters[i].charAt(0)) != -1) {
                        catalog.add(letters[i]);
                    }
                }
                catalog.add("#");
            }
            return catalog;
        }

        @Override
        public int getCount() {
            return members.size();
        }

        @Override
        public Object getItem(int position) {
            return members.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A position past the end gets a bare empty View instead of throwing, in case the list
            // shrinks while the ListView still asks for an old count.
            if (members.size() <= position) {
                convertView = new View(activity);
                return convertView;
            }
            final MemberProfile memberProfileBase = members.get(position);

            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // Rows are inflated once and reused through the tag; every field of the holder is
                // rebound below, because a reused row still shows its previous member.
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_choose_member, null);
                holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.rlContent);
                holder.nameText = (TextView) convertView.findViewById(R.id.tvContactName);
                holder.statusText = (TextView) convertView.findViewById(R.id.tvContactStatus);
                holder.permissionText = (TextView) convertView.findViewById(R.id.tv_contact_permission);
                holder.avatarView = (CustomRoundImage) convertView.findViewById(R.id.ivPortrait);
                holder.catalogText = (TextView) convertView.findViewById(R.id.catalog);
                holder.checkIcon = (ImageView) convertView.findViewById(R.id.ivChoose);
                holder.chooseView = convertView.findViewById(R.id.choose_member);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            bindLetterHeader(position, holder, memberProfileBase);
            bindContactRow(position, holder, memberProfileBase);

            return convertView;
        }

        private void bindLetterHeader(int position, ViewHolder holder, MemberProfile memberProfileBase) {
            char firstLetter = ContactUtils.getIndexLetter(memberProfileBase.getPrimaryName()).charAt(0);
            // The header shows only on the first row of each letter. Example: if rows 0, 1 and 2
            // have index letters A, A and B, rows 0 and 2 show "A" and "B" and row 1 hides them.
            if (position == getPositionForSection(firstLetter)) {
                holder.catalogText.setVisibility(View.VISIBLE);
                holder.chooseView.setVisibility(View.VISIBLE);
                holder.catalogText.setText(String.valueOf(firstLetter));
            } else {
                holder.catalogText.setVisibility(View.GONE);
                holder.chooseView.setVisibility(View.GONE);
            }
        }

        private void bindContactRow(int position, final ViewHolder holder, final MemberProfile memberProfileBase) {
            AvatarLoader.setEmojiText(members.get(position).getUrl(), holder.nameText);

            GroupMember tmpMember = new GroupMember(memberProfileBase);
            ContactUtils.bindUserStatus(holder.statusText, tmpMember);
            // Labels are checked in order: isBlockedBy gives super_admin, then isPinnedIn gives
            // admin, then channels show subscriber, and everything else shows group member. The
            // label is always made visible.
            if (GroupInfoFacade.getInstance().isBlockedBy(groupId, memberProfileBase.time())) {
                holder.permissionText.setVisibility(View.VISIBLE);
                holder.permissionText.setText(R.string.super_admin);
            } else if (GroupInfoFacade.getInstance().isPinnedIn(groupId, memberProfileBase.time())) {
                holder.permissionText.setVisibility(View.VISIBLE);
                holder.permissionText.setText(R.string.admin);
            } else if (groupType == GroupType.CHANNEL_GROUP) {
                holder.permissionText.setText(R.string.channel_subscriber);
                holder.permissionText.setVisibility(View.VISIBLE);
            } else {
                holder.permissionText.setText(R.string.transfer_group_group_member);
                holder.permissionText.setVisibility(View.VISIBLE);
            }
            holder.avatarView.loadUrlWithName(AvatarUrls.buildAvatarUrl(memberProfileBase.getDescription()), memberProfileBase.getUrl());
            boolean checked = false;
            // The icon comes from checkedAppMember, not from the reused view's old state, so picks
            // survive scrolling and changes made from chips or search.
            for (int i = 0; i < checkedAppMember.size(); i++) {
                if (memberProfileBase.time() == checkedAppMember.get(i).getUserId()) {
                    holder.checkIcon.setSelected(true);
                    holder.checkIcon.setImageResource(R.drawable.icon_choose_yes);
                    checked = true;
                    break;
                }
            }
            if (!checked) {
                holder.checkIcon.setSelected(false);
                holder.checkIcon.setImageResource(R.drawable.icon_choose_no);
            }

            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click flips the icon first; onItemChecked then reads that new state to
                    // decide whether to add or remove the pick.
                    if (holder.checkIcon.isSelected()) {
                        holder.checkIcon.setSelected(false);
                        holder.checkIcon.setImageResource(R.drawable.icon_choose_no);
                    } else {
                        holder.checkIcon.setSelected(true);
                        holder.checkIcon.setImageResource(R.drawable.icon_choose_yes);
                    }
                    onItemChecked(holder, memberProfileBase);
                }
            });
        }

        @Override
        public int getSectionForPosition(int position) {
            String sortKey = ContactUtils.getIndexLetter(members.get(position).getPrimaryName());
            // Returns the character code of the member's index letter, matching how
            // getPositionForSection reads sections.
            return sortKey.charAt(0);
        }

        @Override
        public int getPositionForSection(int section) {
            // "↑" is reported as -2 so the side bar listener can scroll to the top. Otherwise the
            // result is the first row whose index letter equals the section, or -1 when none does.
            if ("↑".charAt(0) == section) {
                return -2;
            }
            for (int i = 0; i < getCount(); i++) {
                String sortKey = ContactUtils.getIndexLetter(members.get(i).getPrimaryName());
                char firstLetter = sortKey.charAt(0);
                if (firstLetter == section) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public Object[] getSections() {
            return null;
        }

        private void onItemChecked(ViewHolder holder, MemberProfile member) {
            if (holder.checkIcon.isSelected()) {
                addContact(member);
            } else {
                removeContact(member);
            }
            // Updates the title count and the next button after every tap.
            refreshSendUI();
        }

        void removeCheckedMember(GroupMember member) {
            // Searches the loaded list by user id. Only the first match is removed, and the
            // adapter redraws so its icon clears.
            int size = members.size();
            for (int i = 0; i < size; i++) {
                if (member.getUserId() == members.get(i).time()) {
                    removeContact(members.get(i));
                    notifyDataSetChanged();
                    break;
                }
            }
        }

        final class ViewHolder {
            RelativeLayout rowLayout;
            CustomRoundImage avatarView;
            TextView statusText;
            TextView nameText;
            TextView permissionText;
            TextView catalogText;
            ImageView checkIcon;
            View chooseView;
        }
    }

    /**
     * Wraps loadGroupMembers so it can be posted to ChatCacheManager from initEventBus.
     */
    private class MemberLoadTask implements Runnable {

        @Override
        public void run() {
            loadGroupMembers();
        }

    }

    /**
     * Carries the id and member copies made in submitManagers to addManagers, which is posted
     * through ChatCacheManager instead of being called on the UI thread.
     */
    private class ManagerAddTask implements Runnable {
        List<Long> userIds;
        List<GroupMember> checkedMembers;

        public ManagerAddTask(List<Long> userIds, List<GroupMember> checkedMembers) {
            this.userIds = userIds;
            this.checkedMembers = checkedMembers;
        }

        @Override
        public void run() {
            addManagers(userIds, checkedMembers);
        }
    }
}
