/*
 * Lets the user pick people from the contact list or from a search screen, then creates either a
 * normal group or a discussion group through GroupInfoFacade. Contact data comes from the
 * ContactDataManager singleton through updateSource. Picks go through addMembers/addContact and
 * removeMembers/removeContact, which keep checkedAppMember and checkedContact in step with the
 * horizontal selected-user strip, while refreshSelectedState updates the title, the strip's
 * visibility and the next button. The right button starts creation. A discussion group gets a
 * combined avatar from at most five avatar items, written to a temp PNG and queued as a message. A
 * normal group uses the avatar URI from the intent. A successful create opens the main tab and the
 * new group chat, then finishes this screen.
 */
package com.dorlavo.im.group;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.n.contact.ContactGroup;
import com.lanvevo.f.n.contact.ContactSection;
import com.lanvevo.bot.type.FriendStatus;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.facade.DataFacade;
import com.lanvevo.f.o.a.b.b.b.query.FilterBaseData;
import com.lanvevo.f.o.a.b.b.b.query.OptionalFilterWithIdsRequestData;
import com.lanvevo.f.o.a.b.b.a.d.ContactListHolder.ContactRequestItem;
import com.lanvevo.f.o.a.b.b.a.holder.ConversationDetail;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.ContactInfo;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ContactDataManager;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.contact.search.SearchContactsActivity;
import com.dorlavo.im.contact.sortlistview.SideBar;
import com.dorlavo.im.dialog.RoundCancelNoTitleDialog;
import com.dorlavo.im.group.adapter.CreateGroupChatSelectedUserAdapter;
import com.dorlavo.im.group.adapter.CreateGroupMemberAdapter;
import com.dorlavo.im.group.chipsedit.ChipItem;
import com.dorlavo.im.group.chipsedit.CreateGroupSpanAutoCompleteTextView;
import com.dorlavo.im.group.model.GroupMember;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.message.SendboxManager;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.EmptyView;
import com.dorlavo.im.widget.combine.CombineBitmap;
import com.dorlavo.im.widget.combine.item.AvatarItem;
import com.dorlavo.im.widget.combine.item.TextAvatarItem;
import com.dorlavo.im.widget.combine.item.UrlAvatarItem;
import com.dorlavo.im.widget.combine.layout.GridAvatarLayout;
import com.dorlavo.im.widget.combine.listener.OnCombineListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Overrides the no-op hooks of CreateGroupMemberBaseActivity, and takes callbacks from the contact
 * data manager, the selected-user strip and the chip edit view.
 */
public class CreateGroupChatActivity extends CreateGroupMemberBaseActivity implements ContactDataManager.DataListener, CreateGroupChatSelectedUserAdapter.OnUnSelectUserListener, CreateGroupSpanAutoCompleteTextView.OnChipActionListener {
    /**
     * Prefix and suffix of the temp file for the combined discussion avatar, with the current
     * millis between them, for example discuss_group_<millis>.png.
     */
    public static final String DISCUSS_GROUP_AVATAR_PREFIX = "discuss_group_";
    public static final String DISCUSS_GROUP_AVATAR_SUFFIX = ".png";
    private static final Object TAG = CreateGroupChatActivity.class.getSimpleName();
    private long userId;// 点击头像进入创建群聊,传递过来的用户id
    private ListView listView;
    private EmptyView emptyView;
    private CreateGroupMemberAdapter adapter;
    private SideBar sideBar;
    private RecyclerView selectedUsersView;
    private CreateGroupChatSelectedUserAdapter selectedUserAdapter;
    /**
     * Set by the side bar listener. scrollRunnable skips -1 and scrolls to the top for -2; any
     * other value is a list position.
     */
    private int pendingScrollPosition;
    private String groupName;
    private String categoryId;
    private String groupDescription;
    private Uri groupAvatarUri;

    /**
     * Friends ticked in the list. Their user ids are sent on creation and, for discussion groups,
     * they supply the avatar items.
     */
    public List<GroupMember> checkedAppMember = new ArrayList<>();
    /**
     * People picked from search who are not friends. Only their ids are sent on creation.
     */
    public List<ContactRequestItem> checkedContact = new ArrayList<>();
    private String searchText = "";// 搜索条件
    private List<GroupMember> appMembers = new ArrayList<>();// 好友数据

    private boolean isDiscussGroup = false;// 创建讨论组
    /**
     * Rebuilt on each discussion create, capped at five by addAvatarItem, and read later by
     * createDiscussAvatar.
     */
    private List<AvatarItem> avatarItems = new ArrayList<>();
    // 解决重复点击的调整
    private boolean creating = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_group_chat);

        // Starts loading contacts. The data reaches this activity through updateSource once
        // onResume has registered it as a listener.
        ContactDataManager.getInstance().loadData();
    }

    @Override
    protected void onViewBound() {
        super.onViewBound();
        // isDiscussGroup is already set here, because parseIntentExtras reads it from the intent.
        if (isDiscussGroup) {
            setShanliaoTitle(getString(R.string.create_discuss_group_chat));

        } else
            setShanliaoTitle(getString(R.string.create_group_chat));

        // Builds the list, side bar and selected-user strip. It must run after the views are bound
        // and after parseIntentExtras has read the intent extras, because initMemberList uses
        // userId.
        setupViews();
    }

    @Override
    protected boolean isSearchShown() {
        return true;
    }

    @Override
    protected void onSearchClick(View v) {
        super.onSearchClick(v);
        // Request code 1008 must match the check in onActivityResult.
        gotoActivityForResult(SearchContactsActivity.newIntent(this,
                isDiscussGroup ? GroupType.DISCUSS_GROUP : GroupType.NORMAL_GROUP,
                -1L),
                1008);
    }


    @Override
    protected void onResume() {
        super.onResume();
        registerListeners();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A friend from search is ticked in the list by id. Anyone else is wrapped in a
        // ContactRequestItem built from the remark name and avatar URL, then goes through
        // addContact.
        if (requestCode == 1008 &&
                resultCode == RESULT_OK && data != null) {
            int type = data.getIntExtra("SEARCH_USER_RESULT_TYPE", 0);
            long userId = data.getLongExtra("USER_ID", -1);
            if (type == FriendStatus.FRIEND.getValue()) {
                checkAndAddMember(userId);
            } else {
                String remarkName = data.getStringExtra("USER_REMARK_NAME");
                String url = data.getStringExtra("SEARCH_STRANGER_AVATAR");
                ContactInfo contactInfo = new ContactInfo(remarkName, "", "");
                ContactRequestItem requestItem = new ContactRequestItem(
                        userId,
                        AccountProfile.AccountType.GENERAL,
                        contactInfo,
                        url,
                        "",
                        remarkName,
                        "",
                        0,
                        false,
                        false);
                this.addContact(requestItem);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Does nothing if the id equals getSource().time() of any checked member. Otherwise it asks
     * the list adapter to tick the member with that id.
     */
    private void checkAndAddMember(long userId) {
        int size = checkedAppMember.size();
        for (int position = 0; position < size; position++) {
            if (userId == checkedAppMember.get(position).getSource().time()) {
                // 检查我们的checkedAppMember中是否已经有了这个member
                return;
            }
        }
        adapter.checkMemberById(userId);
    }


    @Override
    protected void parseIntentExtras() {
        super.parseIntentExtras();

        // 0 means no preselected user; initMemberList and updateSource both test for it.
        userId = getIntent().getLongExtra("INTENT_KEY_USERID", 0);
        groupName = getIntent().getStringExtra("INTENT_KEY_GROUPNAME");
        categoryId = getIntent().getStringExtra("INTENT_KEY_GROUP_CATEGORY_ID");
        groupDescription = getIntent().getStringExtra("INTENT_KEY_GROUP_DESCRIPTION");
        groupAvatarUri = getIntent().getParcelableExtra("INTENT_KEY_GROUP_AVATAR_URI");
        isDiscussGroup = getIntent().getBooleanExtra("IS_CREATE_DISCUSS_GROUP", false);
    }

    /**
     * Removing before adding keeps repeated onResume calls from registering this activity more
     * than once.
     */
    private void registerListeners() {
        ContactDataManager.getInstance().removeListener(this);
        ContactDataManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered here because the manager is a singleton that would otherwise keep calling a
        // destroyed activity.
        ContactDataManager.getInstance().removeListener(this);
    }

    protected void setupViews() {
        // The right button shows only the next icon; its text is hidden.
        getRightButton().getBgImageView().setVisibility(View.VISIBLE);
        getRightButton().getBgImageView().setImageResource(R.drawable.icon_next_light_default);
        getRightButton().getTextView().setVisibility(View.GONE);

        listView = findViewById(R.id.lvGroups);
        emptyView = findViewById(R.id.evView);
        emptyView.setEmptyIcon(R.drawable.no_invite_member);
        emptyView.setEmptyHintText(R.string.no_invite_member);
        sideBar = findViewById(R.id.sidebar);
        sideBar.setCanChangeData(true);
        TextView dialog = findViewById(R.id.tv_dialog);

        // Must run before bindSideBar, because the side bar listener reads adapter.
        initMemberList();
        bindSideBar(dialog);
        initPlaceholder();
        selectedUsersView = findViewById(R.id.rv_selected_user);
        selectedUserAdapter = new CreateGroupChatSelectedUserAdapter(R.layout.layout_item_create_group_chat_selected_user,
                new ArrayList<>());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedUsersView.setLayoutManager(layoutManager);
        selectedUserAdapter.setUnSelectListener(this);
        // The current user is put first in the strip before the strip gets its adapter.
        addSelfMember();
        selectedUsersView.setAdapter(selectedUserAdapter);
    }


    private void initMemberList() {
        adapter = new CreateGroupMemberAdapter(this, appMembers, null);
        // A user passed in the intent starts out selected in the list.
        if (userId != 0) {
            adapter.setSelectedId(userId);
        }
        listView.setAdapter(adapter);

        // Each time the adapter reports its sections, the side bar letters are replaced with them.
        adapter.setSectionListener(dataList -> sideBar.setData(dataList));
    }

    private void addSelfMember() {
        // The current user goes into the strip as its first entry but not into checkedAppMember.
        // The strip count therefore includes self, and the create methods add the user's own id
        // separately.
        com.lanvevo.account.ContactAccount member = DataFacade.getInstance().getItem(ChatHistoryStore.getInstance().getMyUserId());
        GroupMember groupMember = new GroupMember(member);
        selectedUserAdapter.addFirstMember(groupMember);
        refreshSelectedState();
    }

    private void bindSideBar(TextView dialog) {
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                pendingScrollPosition = adapter.positionForSection(s.charAt(0));
                // Debounce: the pending scroll is dropped before a new one is posted 50 ms later,
                // so a fast drag across letters scrolls only to the last letter.
                ThreadUtils.removeCallbacks(scrollRunnable);
                ThreadUtils.postDelayed(scrollRunnable, 50);
            }
        });
        sideBar.setTextView(dialog);
    }


    // 按侧边栏选中的字母滚动列表
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (pendingScrollPosition != -1) {

                if (pendingScrollPosition != -2) {
                    listView.setSelection(pendingScrollPosition);
                } else {
                    listView.setSelection(0);
                }
            }
        }
    };


    private void updateTitle() {
        // The count includes the self entry. For a discussion group, next is enabled only when the
        // strip holds more than one entry, for example self plus one friend gives 2.
        if (selectedUserAdapter.getData().isEmpty()) {
            if (isDiscussGroup) {
                setShanliaoTitle(getString(R.string.create_discuss_group_chat));
                setNextButtonState(false);
            } else {
                setShanliaoTitle(getString(R.string.create_group_chat));
            }
        } else {
            if (isDiscussGroup) {
                setNextButtonState(selectedUserAdapter.getData().size() > 1);
                setShanliaoTitle(getString(R.string.create_discuss_group_chat_with_number, selectedUserAdapter.getData().size()));
            } else {
                setShanliaoTitle(getString(R.string.create_group_chat_with_number, selectedUserAdapter.getData().size()));
            }
        }
    }

    private void setNextButtonState(boolean enable) {
        // The icon and the enabled state are switched together, so the button never looks enabled
        // while it is disabled.
        getRightButton().getBgImageView().setImageResource(enable ? R.drawable.icon_next_light_default : R.drawable.icon_next_light_disable);
        setRightButtonEnable(enable);
    }

    private void initPlaceholder() {
    }

    /**
     * refreshSendUI is called only when the strip's visibility actually changes, for example on
     * the first add or the last remove.
     */
    private void refreshSelectedState() {
        updateTitle();
        if (selectedUserAdapter.getData().isEmpty()) {
            if (selectedUsersView.getVisibility() != View.GONE) {
                selectedUsersView.setVisibility(View.GONE);
                refreshSendUI();
            }

        } else {
            if (selectedUsersView.getVisibility() != View.VISIBLE) {
                selectedUsersView.setVisibility(View.VISIBLE);
                refreshSendUI();
            }
        }
        hideEmptyView();
    }

    @Override
    public void updateSource(List<ContactGroup> groups, List<GroupMember> members) {
        // The manager's list replaces appMembers. If a user was passed in the intent, the matching
        // member is added to the selection on each update; addMembers ignores repeats.
        appMembers = members;
        if (userId > 0) {
            for (GroupMember member : members) {
                if (userId == member.getUserId()) {
                    addMembers(member);
                    refreshSendUI();
                }
            }
        }

        // The second argument is always empty here.
        adapter.setData(appMembers, new ArrayList());

        hideEmptyView();
    }

    @Override
    public String getSearchText() {
        return searchText;
    }

    @Override
    public void refreshSendUI() {
        // The button is clickable only while the strip has entries.
        if (selectedUserAdapter.getData().isEmpty()) {
            getRightButton().setClickable(false);
        } else {
            getRightButton().setClickable(true);
        }
    }

    private void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void onRightButtonClick() {
        //查看群聊类型如果是讨论组
        if (isDiscussGroup) {
            // Both paths get the same checked lists and add the user's own id themselves.
            createDiscussGroup(checkedAppMember, checkedContact);
        } else {
            createNormalGroup(checkedAppMember, checkedContact, groupName, categoryId, groupDescription, groupAvatarUri);
        }
    }

    @Override
    public void addMembers(final GroupMember member) {
        // Whether a member counts as a duplicate depends on GroupMember.equals.
        if (!checkedAppMember.contains(member)) {
            checkedAppMember.add(member);
            selectedUserAdapter.insertMember(member);
            refreshSelectedState();
        }
    }

    @Override
    public void removeMembers(final GroupMember member) {
        if (checkedAppMember.contains(member)) {
            // When the member removed is the one passed in the intent, the adapter's preselection
            // and userId are cleared, so a later updateSource won't add them back.
            if (userId > 0 && userId == member.getUserId()) {
                adapter.setSelectedId(-1L);
                userId = 0;
            }
            checkedAppMember.remove(member);
            selectedUserAdapter.removeMember(member);
            refreshSelectedState();
        }
    }

    @Override
    public void addContact(ContactRequestItem contact) {
        // Duplicates are found by id among the strip's ContactRequestItem entries, not in
        // checkedContact.
        int size = selectedUserAdapter.getData().size();
        for (int i = 0; i < size; i++) {
            if (selectedUserAdapter.getData().get(i).getContact() instanceof ContactRequestItem &&
                    ((ContactRequestItem) selectedUserAdapter.getData().get(i).getContact()).getId() == contact.getId()) {
                return;
            }
        }
        checkedContact.add(contact);
        ChipItem chipItem = new ChipItem(contact);
        chipItem.setSelected(true);
        selectedUserAdapter.insertItem(chipItem);
        refreshSelectedState();
    }

    @Override
    public void removeContact(ContactRequestItem contact) {
        checkedContact.remove(contact);
        ChipItem chipItem = new ChipItem(contact);
        chipItem.setSelected(false);
        selectedUserAdapter.removeSelectedUser(chipItem);
        refreshSelectedState();
    }

    @Override
    public List<ContactRequestItem> getCheckedContact() {
        return this.checkedContact;
    }

    @Override
    public void onActionFilterItem(String key) {
    }

    @Override
    public void onActionUnCheckItem(ChipItem chipItem) {
        // The checked lists are updated here but the strip is not. refreshSendUI is posted to the
        // UI thread.
        chipItem.setSelected(false);
        if (chipItem.getContact() instanceof ContactRequestItem) {
            checkedContact.remove(chipItem.getContact());
        } else {
            checkedAppMember.remove(chipItem.getContact());
        }

        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshSendUI();
            }
        });
    }

    @Override
    public void onUnSelectUser(ChipItem chipItem) {
        // For a friend chip, the member is removed, every entry in appMembers with the same user
        // id is marked unselected, and the adapter is told to deselect it. For a search contact,
        // the list is simply redrawn.
        if (chipItem.getContact() instanceof GroupMember) {
            removeMembers((GroupMember) chipItem.getContact());
            int size = appMembers.size();
            for (int i = 0; i < size; i++) {
                if (((GroupMember) chipItem.getContact()).getUserId() == appMembers.get(i).getUserId()) {
                    appMembers.get(i).setSelected(false);
                }
            }
            adapter.deselectMember(((GroupMember) chipItem.getContact()));
        }
        if (chipItem.getContact() instanceof ContactRequestItem) {
            removeContact((ContactRequestItem) chipItem.getContact());
            adapter.notifyDataSetChanged();
        }
    }

    private void createDiscussGroup(List<GroupMember> users, List<ContactRequestItem> contactItems) {
        // Checked in order: an empty selection, no network, then a create already in progress. The
        // first two show a toast.
        if (users.isEmpty() && contactItems.isEmpty()) {
            ToastUtil.showToastResource(activityContext, R.string.please_choose_group_members);
        } else if (!NetworkUtils.isNetworkConnected()) {
            ToastUtil.showToastResource(activityContext, R.string.response_error_network);
        } else {
            // creating blocks repeated taps. It is reset only on failure, because success finishes
            // the activity.
            if (creating) {
                return;
            } else {
                getRightButton().showLoading();
                getRightButton().setClickable(false);
                creating = true;
            }
            List<Long> memberIds = new ArrayList<>();
            avatarItems.clear();
            // The user's own avatar takes slot 0: the portrait URL if there is one, otherwise
            // nickname text.
            if (!StringUtils.isEmpty(ChatHistoryStore.getInstance().getPortraitUrl())) {
                addAvatarItem(new UrlAvatarItem(0, ChatHistoryStore.getInstance().getPortraitUrl()));
            } else {
                addAvatarItem(new TextAvatarItem(0, ChatHistoryStore.getInstance().getNickname()));
            }
            int userItemsSize = users.size();
            for (int position = 0; position < userItemsSize; position++) {
                GroupMember item = users.get(position);
                memberIds.add(item.getUserId());
                // Members take slots position + 1, after self. Since addAvatarItem keeps five
                // items, only self and the first four members appear; for example, a sixth entry
                // at slot 5 is dropped.
                if (!StringUtils.isEmpty(item.getSource().getFormattedText())) {
                    addAvatarItem(new UrlAvatarItem(position + 1, item.getSource().getFormattedText()));
                } else {
                    addAvatarItem(new TextAvatarItem(position + 1, item.getNickname()));
                }
            }
            if (contactItems != null && !contactItems.isEmpty()) {
                for (int i = 0; i < contactItems.size(); i++) {
                    memberIds.add(contactItems.get(i).getId());
                }
            }
            // The user's own id is added only if it is not already present, so the request never
            // contains it twice.
            if (!memberIds.contains(ChatHistoryStore.getInstance().getMyUserId())) {
                memberIds.add(ChatHistoryStore.getInstance().getMyUserId());
            }
            OptionalFilterWithIdsRequestData filterData = new OptionalFilterWithIdsRequestData(Optional.of(memberIds),
                    Optional.absent(), Optional.absent(), Optional.absent());
            //创建讨论组
            GroupInfoFacade.getInstance().createDiscussGroup(result -> {
                if (result.isSuccess()) {
                    ConversationDetail conversation = (ConversationDetail) result;
                    GroupInfoFacade.getInstance().updateFlag(conversation.getId(), true, 50);
                    // Building the avatar is handed to ChatCacheManager's queue, so it runs after
                    // the server has confirmed the group.
                    ChatCacheManager.getInstance().postImmediately(() -> {
                        createDiscussAvatar(conversation.getId());
                    });
                } else {
                    // On failure the guard and the button are reset so the user can try again.
                    creating = false;
                    getRightButton().setClickable(true);
                    // Result codes 1001, 1008 and 5 each get their own message; any other code
                    // shows the text from ResponseErrors.
                    switch (result.getResult()) {
                        case 1001:
                            ToastUtil.showToastResource(this, R.string.too_many_group_members);
                            break;
                        case 1008:
                            RoundCancelNoTitleDialog dialog = new RoundCancelNoTitleDialog(this);
                            Window window = dialog.getWindow();
                            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                            // The dialog text comes from buildGroupTitle, which counts the members
                            // other than the current user.
                            dialog.setMessageText(buildGroupTitle(memberIds, GroupType.DISCUSS_GROUP));
                            dialog.setCancelButton(getString(R.string.ok), (v) -> dialog.dismiss());
                            dialog.show();
                            break;
                        case 5:
                            ToastUtil.showToastResource(this, R.string.response_parameter_error);
                            break;

                        default:
                            showToast(ResponseErrors.getErrorMessage(this, result));
                            break;
                    }
                }
                // Runs for both success and failure.
                getRightButton().hideLoading();
            }, filterData);
        }
    }

    private void addAvatarItem(AvatarItem avatarItem) {
        // Items after the fifth are ignored, so the grid combines at most five avatars.
        if (avatarItems.size() < 5) {
            avatarItems.add(avatarItem);
        }
    }


    private void createDiscussAvatar(long groupId) {
        // Combines avatarItems into a 150-pixel grid bitmap with a 1-pixel light gray gap.
        // onComplete receives the result.
        CombineBitmap.init(this)
                .setLayoutManager(new GridAvatarLayout())
                .setSize(150)
                .setGap(1)
                .setGapColor(Color.parseColor("#E8E8E8"))
                .setItems(avatarItems)
                .setOnCombineListener(new OnCombineListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(Bitmap bitmap) {
                        // The current millis make each temp file name distinct.
                        String path = CacheManager.getInstance().getTempPath(DISCUSS_GROUP_AVATAR_PREFIX + System.currentTimeMillis() + DISCUSS_GROUP_AVATAR_SUFFIX);
                        ChatCacheManager.getInstance().postImmediately(() -> {
                            File file = new File(path);
                            try {
                                FileOutputStream out = new FileOutputStream(file);
                                // PNG is lossless, so the quality value of 100 has no effect.
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                out.flush();
                                out.close();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // The bitmap is recycled once written and must not be used after this
                            // point.
                            bitmap.recycle();
                            // The avatar message is queued only if the file exists.
                            if (file.exists()) {
                                SendboxManager.getInstance().createMessageWithFlag(1801, groupId, "",
                                        String.valueOf(true),
                                        Arrays.asList(file.getAbsolutePath()), null, true);
                            }
                            // Navigation is posted back to the UI thread, because this block runs
                            // on ChatCacheManager's queue.
                            ThreadUtils.runOnUiThread(() -> {
                                //先跳转进入到主页面
                                Intent intent = new Intent(getActivityContext(), MainTabActivity.class);
                                intent.putExtra("TO_MAIN_TAB_CHAT", true);
                                getActivityContext().startActivity(intent);
                                //再进入到群聊详情
                                Intent intentTalk = new Intent(CreateGroupChatActivity.this, GroupChatActivity.class);
                                intentTalk.putExtra("INTENT_KEY_GROUPID", groupId);
                                // groupName comes from the intent and may be null here.
                                intentTalk.putExtra("INTENT_KEY_GROUPNAME", groupName);
                                gotoActivity(intentTalk);
                                setResult(RESULT_OK);
                                finish();
                            });
                        });
                    }
                }).build();
    }

    private void createNormalGroup(List<GroupMember> users, List<ContactRequestItem> contactItems,
                                   String groupName, String categoryId, String description, Uri groupAvatarUri) {
        // Only the network is checked here. Even with nobody picked, memberIds still gets the
        // user's own id.
        if (!NetworkUtils.isNetworkConnected()) {
            ToastUtil.showToastResource(activityContext, R.string.response_error_network);
        } else {
            getRightButton().showLoading();
            List<Long> memberIds = new ArrayList<>();

            // ids stays empty, but it is still sent wrapped in Optional.of.
            ArrayList<ContactSection> ids = new ArrayList<>();

            for (GroupMember item : users) {
                memberIds.add(item.getUserId());
            }
            if (contactItems != null && !contactItems.isEmpty()) {
                for (int i = 0; i < contactItems.size(); i++) {
                    memberIds.add(contactItems.get(i).getId());
                }
            }
            if (!memberIds.contains(ChatHistoryStore.getInstance().getMyUserId())) {
                memberIds.add(ChatHistoryStore.getInstance().getMyUserId());
            }

            // An empty name is sent as absent, and the chat screen then gets "" through or("").
            Optional<String> groupNameOptional = groupName.isEmpty() ? Optional.absent() : Optional.of(groupName);
            FilterBaseData filterData = new FilterBaseData(Optional.of(memberIds),
                    Optional.of(ids), groupNameOptional, Optional.absent(), Optional.of(categoryId), Optional.of(description));

            GroupInfoFacade.getInstance().createGroup(result -> {
                final ConversationDetail success;
                if (result.isSuccess()) {
                    success = (ConversationDetail) result;
                    if (groupAvatarUri != null) {
                        // The avatar is queued as a message only when the intent supplied a URI;
                        // its path is used.
                        SendboxManager.getInstance().createAndSaveMessage(1801, success.getId(), "",
                                String.valueOf(true),
                                Arrays.asList(groupAvatarUri.getPath()), null);
                    }

                    //先跳转进入到主页面
                    Intent intent = new Intent(getActivityContext(), MainTabActivity.class);
                    intent.putExtra("TO_MAIN_TAB_CHAT", true);
                    getActivityContext().startActivity(intent);
                    GroupInfoFacade.getInstance().updateFlag(success.getId(), true, 50);
                    //再进入到群聊详情
                    Intent intentTalk = new Intent(CreateGroupChatActivity.this, GroupChatActivity.class);
                    intentTalk.putExtra("INTENT_KEY_GROUPID", success.getId());
                    intentTalk.putExtra("INTENT_KEY_GROUPNAME", groupNameOptional.or(""));

                    gotoActivity(intentTalk);
                    setResult(RESULT_OK);
                    finish();

                } else {
                    switch (result.getResult()) {
                        case 1001:
                            ToastUtil.showToastResource(this, R.string.too_many_group_members);
                            break;
                        case 1008:
                            RoundCancelNoTitleDialog dialog = new RoundCancelNoTitleDialog(this);
                            Window window = dialog.getWindow();
                            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                            dialog.setMessageText(buildGroupTitle(memberIds, GroupType.NORMAL_GROUP));
                            dialog.setCancelButton(getString(R.string.ok), (v) -> dialog.dismiss());
                            dialog.show();
                            break;
                        case 5:
                            ToastUtil.showToastResource(this, R.string.response_parameter_error);
                            break;

                        default:
                            showToast(ResponseErrors.getErrorMessage(this, result));
                            break;
                    }
                }
                getRightButton().hideLoading();
            }, filterData);
        }
    }

    /**
     * Counts the ids other than the current user. For example, [me, 7, 9] gives 2, [7, 9] gives 2,
     * and null or empty gives 0.
     */
    private int countOtherMembers(List<Long> memberIds) {
        if (memberIds == null || memberIds.isEmpty()) {
            return 0;
        }
        return memberIds.contains(ChatHistoryStore.getInstance().getMyUserId()) ? memberIds.size() - 1 : memberIds.size();
    }

    private String buildGroupTitle(List<Long> memberIds, GroupType groupType) {
        // The tip text depends on the member count and on whether the group is a normal or a
        // discussion group.
        return GroupUtils.getCannotInviteTip(countOtherMembers(memberIds), groupType);
    }
}
