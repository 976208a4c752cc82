/*
 * Shows a group's members as a paged list with role labels, status text and remaining mute time,
 * and lets members with the right role invite people, remove members in bulk or one at a time, and
 * mute or unmute them. A load goes from refresh or load-more into loadMembers. That method runs on
 * the ChatCacheManager queue and slices a full member snapshot into pages of 50. loadMemberDetails
 * then fetches online status, merges each page into selectableMembers and filters it into
 * displayedMembers, which MemberAdapter draws. The flags isLoaded, isKickingOut, pageIndex and
 * hasMore are shared between these background steps and the UI callbacks. GroupEventListener turns
 * server updates into refreshes.
 */
package com.dorlavo.im.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.ImmutableList;
import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.core.event.listener.adapter.AbstractSessionHandler;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.facade.ChatFacade;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.facade.GroupFacade;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.f.sync.ConversationSyncManager;
import com.lanvevo.core.chat.room.data.model.detail.ChatDetail;
import com.lanvevo.f.o.a.c.c.a.updates.SyncCursor;
import com.lanvevo.f.o.a.c.c.a.updates.UpdateSnapshot;
import com.lanvevo.core.protocol.model.push.group.dto.state.GroupStateMessageItem;
import com.lanvevo.enums.friend.FriendEnums;
import com.lanvevo.f.o.a.b.b.b.query.IdTextData;
import com.lanvevo.wallet.session.ItemListState;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.n.group.GroupInfo;
import com.alsara.corefeatures.messages.ChatEvent;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.model.membership.MemberProfile;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.changes.ChangeEvent;
import com.alsara.corefeatures.changes.ChangedEntry;
import com.alsara.corefeatures.changes.SyncResponse;
import com.alsara.lib.behind.client.datamodel.CertificationInfo;
import com.alsara.lib.behind.client.api.message.NoOpListener;
import com.alsara.lib.behind.client.util.Cancelable;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.bot.BotListHelper;
import com.dorlavo.im.bot.NewBotDetailActivity;
import com.dorlavo.im.chat.ChatActions;
import com.dorlavo.im.chat.ChatMessageCache;
import com.dorlavo.im.chat.chatfile.TabFileActivity;
import com.dorlavo.im.chat.photo.MultiSelectAlbumActivity;
import com.dorlavo.im.chat.searchmessage.SearchMessageType;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.contact.search.SearchGroupMemberNoCheckActivity;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.group.groupinfo.InviteGroupMembersActivity;
import com.dorlavo.im.group.model.ChatMember;
import com.dorlavo.im.mainview.ShanLiaoActivity;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.personal.NewPersonDetailActivity;
import com.dorlavo.im.setting.crop.ImageCropHelper;
import com.dorlavo.im.utils.CertificationIcons;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.TimeFormatUtil;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;
import com.dorlavo.im.widget.maxwin.XListView;
import com.dorlavo.im.widget.popup.AlertListDialog;
import com.dorlavo.im.widget.popup.ListItem;
import com.dorlavo.im.widget.popup.OnItemClickListener;
import com.dorlavo.im.widget.popup.SettingItemType;

import java.util.ArrayList;
import java.util.List;

public class NewGroupMemberActivity extends ShanLiaoActivityWithCreate implements ChatActions {
    /**
     * Mode values passed as the last argument of muteMember; showMuteDialog maps its five dialog
     * positions onto them, with the permanent mode sent as 99 rather than 5.
     */
    public static final int MUTE_TEN_MINUTE = 1;
    public static final int MUTE_ONE_HOUR = 2;
    public static final int MUTE_TWELVE_HOUR = 3;
    public static final int MUTE_ONE_DAY = 4;
    public static final int MUTE_PERMANENT = 99;
    /**
     * A final field with a constant initializer is a constant variable, which lets
     * onActivityResult use it as a case label for the member search result.
     */
    private final int searchRequestCode = 88;
    MemberAdapter memberAdapter;
    /**
     * Window size for slicing allMembers: page n covers indexes n*50 up to n*50+50. A page that
     * comes back full sets hasMore, so load-more stays enabled.
     */
    private final int pageSize = 50;
    /**
     * Zero-based page now being shown. onLoadMore increments it before loading. stopLoading and
     * the failure path in loadMemberDetails step it back, so a page that yields nothing is retried
     * next time.
     */
    private int pageIndex = 0;
    /**
     * False while a load is in flight, from loadMembers until showMembers, stopLoading or a
     * failure resets it. refresh returns early while it is false. It starts true so the first
     * refresh in onCreate runs.
     */
    private boolean isLoaded = true;
    private boolean hasMore = true;

    // 是否在踢人（请在结束时置否）
    private boolean isKickingOut = false;
    /**
     * Full converted member list for the group. It is rebuilt from GroupFacade on page 0 or during
     * a kick, and reused for later pages so paging slices one consistent snapshot.
     */
    private List<ChatMember> allMembers = new ArrayList<>();
    /**
     * Ids from getPinnedIds, refreshed with allMembers. onGroupMembersChanged reloads the list
     * when a changed item carries one of these ids.
     */
    private List<Long> adminIds = new ArrayList<>();
    /**
     * The exact list MemberAdapter reads. showMembers clears and refills it in place, so the
     * adapter keeps pointing at the same object.
     */
    private List<ChatMember> displayedMembers = new ArrayList<>();
    /**
     * Every page loaded so far, merged by id and not yet filtered. refreshDisplay re-filters it
     * when edit mode toggles, without going back to the network.
     */
    private List<ChatMember> selectableMembers = new ArrayList<>();
    /**
     * "Invite new members" header. It is built only outside search-record mode; showMembers
     * removes it in edit mode and puts it back afterwards.
     */
    private LinearLayout addMemberHeader;
    private boolean editMode = false;
    /**
     * User ids ticked for removal. A single kick from the long-press menu also adds its id here,
     * so onKickOutSuccess removes that row the same way.
     */
    private List<Long> selectedIds = new ArrayList<>();
    private XListView memberListView;
    /**
     * Read-only browsing mode from a message search. It hides the header and the edit button, and
     * row taps open TabFileActivity filtered to that member instead of a profile.
     */
    private boolean fromSearchRecord = false;
    private long earliestCursor;
    /**
     * Closes this screen when the local broadcast FINISH_NEW_GROUP_DETAIL_ACTIVITY arrives; it is
     * registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("FINISH_NEW_GROUP_DETAIL_ACTIVITY".equals(action)) {
                    finish();
                }
            }
        }
    };
    /**
     * Compared against GroupType values throughout; it is -1 when the intent carries no type.
     */
    int groupType;
    long groupId;
    /**
     * Read from float extras and truncated to int.
     */
    int iconX, iconY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Intent extras are read before updateTitle and the edit-button check because both depend
        // on groupType and groupId. The list view is set up before refresh because loaded results
        // are written into its adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_details_new);
        setDefaultDataListenerMode(false);
        readIntentExtras();
        updateTitle();

        // The edit button appears only outside search-record mode, only for non-discussion groups,
        // and only when the current user passes one of the three role checks that resolveRole also
        // uses (isGroupOwner, isBlockedBy, isPinnedIn).
        if (!fromSearchRecord && groupType != GroupType.DISCUSS_GROUP.getValue() && (GroupInfoFacade.getInstance().isGroupOwner(groupId, ChatHistoryStore.getInstance().getMyUserId()) || GroupInfoFacade.getInstance().isBlockedBy(groupId, ChatHistoryStore.getInstance().getMyUserId()) || GroupInfoFacade.getInstance().isPinnedIn(groupId, ChatHistoryStore.getInstance().getMyUserId()))) {
            // 可以编辑
            showRightButtonIcon();
            setRightButtonType(R.drawable.icon_edit);
        } else {
            // 不可以编辑
            getRightButton().getBgImageView().setVisibility(View.GONE);
            getRightButton().getTextView().setVisibility(View.GONE);
        }
        initListView();
        refresh();

        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter("FINISH_NEW_GROUP_DETAIL_ACTIVITY"));
        // Registering as a ChatMessageCache listener makes deleteChatInfo and exitGroup callable
        // on this activity; onDestroy removes the listener again.
        ChatMessageCache.getInstance().addListener(this);
    }

    private void readIntentExtras() {
        // Missing extras fall back to groupId 0, groupType -1, fromSearchRecord false and
        // earliestCursor -1.
        Intent intent = getIntent();
        groupId = intent.getLongExtra("INTENT_KEY_GROUPID", 0);
        groupType = intent.getIntExtra("INTENT_KEY_GROUPTYPE", -1);
        fromSearchRecord = intent.getBooleanExtra("IS_FROM_SEARCH_RECORD", false);
        earliestCursor = intent.getLongExtra("CHAT_LIST_EARLIEST_CURSOR", -1);
        iconX = (int) intent.getFloatExtra("INTENT_ICON_X", 0);
        iconY = (int) intent.getFloatExtra("INTENT_ICON_Y", 0);
    }

    @Override
    protected boolean isSearchShown() {
        // Member search is offered for every group type except discussion groups.
        return groupType != GroupType.DISCUSS_GROUP.getValue();
    }

    @Override
    public void onBackPressed() {
        // In edit mode, Back leaves edit mode instead of closing the screen: it restores the edit
        // icon and re-filters the loaded members with the NORMAL role. selectedIds is left as it
        // is, so entering edit mode again shows the earlier ticks.
        if (editMode) {
            setRightButtonEnable(true);
            setRightButtonType(R.drawable.icon_edit);
            editMode = false;
            refreshDisplay();
            updateTitle();
        } else {
            finish();
            if (!isBackAnimationDisabled()) {
                overridePendingTransition(R.anim.slide_in_left_50percent, R.anim.slide_out_right);
            }
        }
    }

    @Override
    protected void onSearchClick(View v) {
        // Outside edit mode the role is always NORMAL and null is sent instead of the selection.
        // Channel groups pass CHANNEL_GROUP and every other type is sent as NORMAL_GROUP.
        GroupMemberSorter.MemberRole role = resolveRole(editMode);
        List<Long> ids = role == GroupMemberSorter.MemberRole.NORMAL ? null : selectedIds;
        gotoActivityForResult(SearchGroupMemberNoCheckActivity.newIntent(getActivityContext(), groupId, role, ids, groupType == GroupType.CHANNEL_GROUP.getValue() ? GroupType.CHANNEL_GROUP : GroupType.NORMAL_GROUP), searchRequestCode);

    }

    @Override
    protected void onResume() {
        // The static MultiSelectAlbumActivity.mFlagFromActivity is cleared before super.onResume,
        // and again in onDestroy.
        MultiSelectAlbumActivity.mFlagFromActivity = null;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        ChatMessageCache.getInstance().removeListener(this);
        MultiSelectAlbumActivity.mFlagFromActivity = null;
        super.onDestroy();
    }

    protected void showRightButtonIcon() {
        getRightButton().getBgImageView().setVisibility(View.VISIBLE);
        getRightButton().getTextView().setVisibility(View.GONE);

    }

    private void updateTitle() {
        // Outside edit mode the title names the member list for the group type. In edit mode it
        // names the removal, with a count suffix once something is picked; for example, three
        // ticks in a normal group format delete_normal_group_members_suffix with 3.
        if (!editMode) {
            if (groupType == GroupType.CHANNEL_GROUP.getValue()) {
                setShanliaoTitle(getString(R.string.channel_subscriber));
            } else if (groupType == GroupType.DISCUSS_GROUP.getValue()) {
                setShanliaoTitle(getString(R.string.discussion_group_member));
            } else {
                setShanliaoTitle(getString(R.string.transfer_group_group_member));
            }
        } else {
            int selectedCount = selectedIds == null ? 0 : selectedIds.size();
            if (groupType == GroupType.CHANNEL_GROUP.getValue()) {
                setShanliaoTitle(selectedCount == 0 ? getString(R.string.delete_channel_group_members) : getString(R.string.delete_channel_group_members_suffix, selectedCount));
            } else if (groupType == GroupType.DISCUSS_GROUP.getValue()) {
                setShanliaoTitle(selectedCount == 0 ? getString(R.string.delete_discussion_group_members) : getString(R.string.delete_discussion_group_members_suffix, selectedCount));
            } else {
                setShanliaoTitle(selectedCount == 0 ? getString(R.string.delete_normal_group_members) : getString(R.string.delete_normal_group_members_suffix, selectedCount));
            }
        }
    }

    @Override
    protected void onRightButtonClick() {
        // The first tap enters edit mode and greys out the delete button until a row is ticked. A
        // later tap with a selection joins the ids with commas and sends the removal; for example,
        // [12, 34, 56] becomes "12,34,56" and a single id becomes "12".
        if (!editMode) {
            editMode = true;
            refreshDisplay();
            updateTitle();
            updateRightButton(selectedIds.size() > 0);
        } else {
            if (selectedIds.size() == 0) {
                ToastUtil.showToastResource(getActivityContext(), R.string.please_choose_delete_member);
            } else {
                StringBuilder builder = new StringBuilder();
                if (selectedIds.size() == 1) {
                    builder = new StringBuilder(String.valueOf(selectedIds.get(0)));
                } else {
                    for (int j = 0; j < selectedIds.size(); j++) {
                        if (j == selectedIds.size() - 1) {
                            builder.append(String.valueOf(selectedIds.get(j)));
                        } else {
                            builder.append(selectedIds.get(j)).append(",");
                        }
                    }
                }
                requestKickOutMembers(groupId, builder.toString());
            }
        }
    }

    private void updateRightButton(boolean isEnable) {
        // The icon and the enabled state change together, so the delete button never looks active
        // while it is disabled.
        getRightButton().getBgImageView().setImageResource(isEnable ? R.drawable.icon_delete : R.drawable.icon_delete_unclickable);
        setRightButtonEnable(isEnable);
    }

    private void initListView() {
        memberListView = (XListView) findViewById(R.id.lv_group_info_member);
        // The header is added only outside search-record mode, because that mode offers no member
        // management.
        if (!fromSearchRecord) {
            addMemberHeader = new LinearLayout(this);
            AbsListView.LayoutParams viewParams = new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.title_height));
            addMemberHeader.setBackgroundColor(Color.TRANSPARENT);
            addMemberHeader.setLayoutParams(viewParams);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            View view = View.inflate(this, R.layout.item_setting_group_manger, null);
            RelativeLayout rlAddAdmin = (RelativeLayout) view.findViewById(R.id.rl_add_admin);
            TextView tvAddAdmin = (TextView)view.findViewById(R.id.tv_add_admin);
            tvAddAdmin.setText(getString(R.string.invite_new_members));
            addMemberHeader.addView(view, params1);
            addMemberHeader.setOnClickListener((view1) -> {
                // GroupPermissions.canInvite decides between a tip toast and opening
                // InviteGroupMembersActivity for this group id and type.
                if(!GroupPermissions.canInvite(groupId)){
                    ToastUtil.showToastResource(view1.getContext(),R.string.allow_invite_user_join_group_tips);
                }else{
                    Intent intent = new Intent(view1.getContext(), InviteGroupMembersActivity.class);
                    intent.putExtra("INTENT_KEY_GROUPID", groupId);
                    intent.putExtra("INTENT_KEY_GROUPTYPE", groupType);
                    gotoActivity(intent);
                }

            });
            memberListView.addHeaderView(addMemberHeader);
        }
        memberListView.setDividerHeight(0);
        memberAdapter = new MemberAdapter();
        memberListView.setAdapter(memberAdapter);
        // Pull-to-refresh restarts from page 0 through refresh. Load-more moves pageIndex forward
        // first; if that page turns out empty, stopLoading moves it back.
        memberListView.setXListViewListener(new XListView.XListViewListener() {

            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                pageIndex++;
                loadMembers(pageIndex);
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This switch runs for every result code. If the screen opened with request code 1004
        // returns 9001, that code is passed up to this screen's caller and this screen closes.
        switch (requestCode) {
            case 1004:
                if (resultCode == 9001) {
                    setResult(9001);
                    finish();
                }
                break;
        }

        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                // A request code 514 result is forwarded with its data to the caller, and this
                // screen closes.
                case 514:
                    setResult(514, data);
                    finish();
                    break;

                case searchRequestCode:

                    String searchId = data.getStringExtra("SEARCH_GROUP_SELETED_ID");

                    // GroupUtils.splitLongIds splits the returned id string into a list; an empty
                    // list ends the handling here.
                    List<Long> selectedIdLi = GroupUtils.splitLongIds(searchId);
                    if (selectedIdLi.isEmpty()) {
                        break;
                    }

                    if (!editMode) {

                        // Outside edit mode only the first returned id is used, and -1 is skipped.
                        // In search-record mode it opens that member's messages; otherwise only
                        // normal groups open the person detail screen, with request code 1004 so
                        // its 9001 result can be passed up.
                        long selectedId = selectedIdLi.get(0);

                        if(selectedId!=-1){
                            if(fromSearchRecord){
                                Intent intent = TabFileActivity.getStartIntent(this,groupId, SearchMessageType.GROUP_MEMBER, ChatType.GROUP_CHAT,earliestCursor);
                                intent.putExtra("USER_ID",selectedId);
                                gotoActivity(intent);
                            }else{
                                if (groupType == GroupType.NORMAL_GROUP.getValue()) {
                                    Intent intent = new Intent(this, NewPersonDetailActivity.class);
                                    intent.putExtra("INTENT_KEY_USERID", selectedId);
                                    intent.putExtra("INTENT_KEY_GROUPID", groupId);
                                    gotoActivityForResult(intent, 1004);
                                }
                            }

                        }

                    } else {

                        // In edit mode the returned ids are merged into the current selection with
                        // GroupUtils.mergeUniqueItems, and the list and the delete button are
                        // redrawn to show the new ticks.
                        selectedIds = GroupUtils.mergeUniqueItems(selectedIds, selectedIdLi);
                        memberAdapter.notifyDataSetChanged();
                        updateRightButton(selectedIds.size() > 0);
                    }

                    break;

            }

        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For permission request 4, image capture starts only when the first requested permission
        // was granted.
        switch (requestCode) {
            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ImageCropHelper.getInstance(NewGroupMemberActivity.this).captureImage(302);
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void refresh() {
        // While a load is running, a refresh only dismisses the loading dialog and returns, which
        // avoids two loads competing to write the shared lists. Otherwise paging restarts at page
        // 0 with hasMore set back to true.
        if (!isLoaded) {
            LoadingDialog.dismiss();
            return;
        }
        pageIndex = 0;
        hasMore = true;
        loadMembers(pageIndex);
    }

    /**
     * 加载群成员，默认显示LoadingDialog
     */
    public void loadMembers(final int page) {
        // Same as loadMembers(page, true).
        loadMembers(page, true);
    }

    /**
     * 加载群成员
     *
     * @param showLoading 是否展示Loading
     */
    public void loadMembers(final int page, boolean showLoading) {
        if (showLoading) {
            LoadingDialog.show(this);
        }
        // isLoaded is cleared before the work is posted, so a refresh that arrives in between sees
        // the load as running and skips.
        isLoaded = false;
        ChatCacheManager.getInstance().post(() -> {
            // Only when isArchived returns false does the else branch run: it asks GroupFacade for
            // the group state, clears the busy flags and leaves the list untouched.
            if (GroupInfoFacade.getInstance().isArchived(groupId)) {
                // The full member list is rebuilt from the facade on page 0 and after a kick. Other
                // pages reuse the allMembers snapshot, so the page slices stay consistent during paging.
                if (page == 0 || displayedMembers == null || isKickingOut) {
                    ImmutableList<MemberProfile> profileList = GroupFacade.getInstance().getMembers(groupId);
                    adminIds = GroupInfoFacade.getInstance().getPinnedIds(groupId);
                    allMembers = GroupUtils.convertToMemberItems(profileList);
                    cacheMembers(allMembers);
                }

                if (allMembers == null || allMembers.isEmpty()) {
                    stopLoading(page);
                } else {
                    // Example: page 2 gives startIndex 100 and endIndex 150. With 120 members this
                    // takes subList(100, 120), 20 rows; with 90 members the slice is empty and
                    // stopLoading runs.
                    int startIndex = page * pageSize;
                    int endIndex = startIndex + pageSize;
                    List<ChatMember> pageMembers = new ArrayList<>();
                    if (allMembers.size() > startIndex) {

                        if (allMembers.size() > endIndex) {
                            pageMembers.addAll(allMembers.subList(startIndex, endIndex));
                        } else {
                            pageMembers.addAll(allMembers.subList(startIndex, allMembers.size()));
                        }
                    }

                    if (pageMembers.isEmpty()) {
                        stopLoading(page);
                    } else {
                        loadMemberDetails(pageMembers, page);
                    }
                }
            } else {
                GroupFacade.getInstance().fetchGroupStateFor(NoOpListener.getInstance(), groupId);
                isLoaded = true;
                isKickingOut = false;
            }
        });
    }

    private void stopLoading(int page) {
        // Runs on the UI thread. Page 0 with nothing to show clears the visible list. A later page
        // moves pageIndex back one step, because nothing was added for it, and load-more is
        // switched off.
        ThreadUtils.runOnUiThread(() -> {
            if (page == 0) {
                displayedMembers.clear();
            }
            isLoaded = true;
            isKickingOut = false;
            if (pageIndex > 0) {
                pageIndex--;
            }
            hasMore = false;
            LoadingDialog.dismiss();
            setLoadMoreState(hasMore);
            memberAdapter.notifyDataSetChanged();
        });
    }

    // 请求服务器端用户数据
    private void loadMemberDetails(List<ChatMember> pageMembers, int page) {

        // The ids GroupUtils.getOtherMemberIds returns for this page are sent as strings to
        // fetchOnlineStatus for this group.
        List<String> ids = GroupUtils.getOtherMemberIds(pageMembers);
        ChatFacade.getInstance().fetchOnlineStatus(groupId, ids, result -> {
            if (result.isSuccess()) {
                // A successful result is cast to ItemListState to read its statuses. Presence is
                // applied on the cache queue and the list is then merged on the UI thread, so list
                // work and view work each stay on their own thread.
                ItemListState memberStates = (ItemListState) result;
                ChatCacheManager.getInstance().post(() -> {
                    GroupUtils.updateMemberPresence(pageMembers, memberStates.getStatuses());
                    //还有分页数据
                    hasMore = pageMembers.size() >= pageSize;
                    ThreadUtils.runOnUiThread(() -> {
                        // Page 0 replaces the earlier pages. Later pages are merged by id into
                        // selectableMembers, so a member seen twice does not appear twice.
                        if (page == 0) {
                            selectableMembers.clear();
                        }
                        GroupUtils.mergeMembersById(selectableMembers, pageMembers);
                        List<ChatMember> filtered = filterMembers(selectableMembers, editMode);
                        showMembers(filtered, hasMore);
                    });
                });
            } else {
                // On failure every busy flag is reset, pageIndex is moved back so the page can be
                // retried, load-more is disabled and an error toast is shown.
                isKickingOut = false;
                isLoaded = true;
                if (pageIndex > 0) {
                    pageIndex--;
                }
                LoadingDialog.dismiss();
                hasMore = false;
                setLoadMoreState(hasMore);
                showErrorToast(result);
            }
        });
    }

    private void showMembers(List<ChatMember> memberItems, boolean hasMore) {
        // Every successful load ends here, so this is where isKickingOut and isLoaded are reset.
        LoadingDialog.dismiss();
        isKickingOut = false;
        isLoaded = true;
        setLoadMoreState(hasMore);
        if (!fromSearchRecord) {
            if (editMode) {
                memberListView.removeHeaderView(addMemberHeader);
            } else {
                // The header is removed before it is added again, which keeps exactly one copy in
                // the list however often this method runs outside edit mode.
                memberListView.removeHeaderView(addMemberHeader);
                memberListView.addHeaderView(addMemberHeader);
            }
        }
        displayedMembers.clear();
        displayedMembers.addAll(memberItems);
        memberAdapter.notifyDataSetChanged();
    }

    private void refreshDisplay() {
        // Re-filters the pages already loaded with the current edit-mode role and keeps the
        // current hasMore.
        showMembers(filterMembers(selectableMembers, editMode), hasMore);
    }

    private void setLoadMoreState(boolean hasMore) {
        // Both pull indicators are stopped on every call, whichever gesture started the load.
        memberListView.stopRefresh();
        memberListView.stopLoadMore();
        if (!hasMore) {
            memberListView.disableLoadMore();
        } else {
            memberListView.enableLoadMore();
        }
    }

    private List<ChatMember> filterMembers(List<ChatMember> chatMemberItems, boolean needRemoveHidden) {
        // Outside edit mode resolveRole gives NORMAL, so filterSelectableMembers receives the role
        // that matches the current mode.
        GroupMemberSorter.MemberRole role = resolveRole(needRemoveHidden);
        return GroupUtils.filterSelectableMembers(chatMemberItems, groupId, GroupType.from(groupType), role);
    }

    /**
     * The check order decides the role. isGroupOwner wins and gives OWNER, then isBlockedBy gives
     * SUPER_ADMIN, then isPinnedIn gives ADMIN. Outside edit mode the role is always NORMAL.
     */
    private GroupMemberSorter.MemberRole resolveRole(boolean needRemoveHidden) {
        GroupMemberSorter.MemberRole role;
        if (!needRemoveHidden) {
            role = GroupMemberSorter.MemberRole.NORMAL;
        } else {
            boolean isOwner = GroupInfoFacade.getInstance().isGroupOwner(groupId, ChatHistoryStore.getInstance().getMyUserId());
            boolean isAdmin = GroupInfoFacade.getInstance().isPinnedIn(groupId, ChatHistoryStore.getInstance().getMyUserId());
            boolean isManager = GroupInfoFacade.getInstance().isBlockedBy(groupId, ChatHistoryStore.getInstance().getMyUserId());
            role = isOwner ? GroupMemberSorter.MemberRole.OWNER : (isManager ? GroupMemberSorter.MemberRole.SUPER_ADMIN : (isAdmin ? GroupMemberSorter.MemberRole.ADMIN : GroupMemberSorter.MemberRole.NORMAL));
        }
        return role;
    }

    private void cacheMembers(List<ChatMember> mMemberItems) {
        // Runs GroupMemberSorter.sortAndGroupMembers over the given list for this group. Any
        // exception is logged and ignored, so a sorter failure does not stop the load.
        try {
            GroupMemberSorter sorter = new GroupMemberSorter();
            sorter.sortAndGroupMembers(mMemberItems, groupId);
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    @Override
    protected ChatPacketHandler createLoaderConfig() {
        // Supplies the handler through which server events reach this screen.
        return new GroupEventListener();
    }

    private void onGroupMembersChanged(ImmutableList<ChatDetail> changeList) {
        // The loop stops at the first changed item whose id is in adminIds, so one update causes
        // at most one refresh.
        for (int i = 0; i < changeList.size(); i++) {
            ChatDetail changeItem = changeList.get(i);
            if (adminIds.contains(changeItem.getId())) {
                refresh();
                break;
            }
        }
    }

    private void handleMemberChanges(SyncResponse.ChangeBatch change) {
        // Events that arrive after finish() or before initListView has built the adapter are
        // dropped.
        if (isFinishing()) {
            return;
        }

        if (memberAdapter == null) {
            return;
        }

        List<ChangeEvent> changeList = change.getEvents();
        if (changeList == null || changeList.isEmpty()) {
            return;
        }
        // Only the first event that is handled counts, because the loop breaks after it. REMOVED
        // events are passed over during a kick, since onKickOutSuccess reloads by itself. Example:
        // [REMOVED, ADDED_OR_CHANGED without owner] during a kick skips the first event, re-sorts
        // and redraws for the second, then stops.
        for (int i = 0; i < changeList.size(); i++) {
            ChangeEvent syncItem = changeList.get(i);
            if (syncItem.getChangeKind() == ChangeEvent.ChangeKind.REMOVED && isKickingOut) {
                //正在踢人的时候不在执行更新数据的操作，更新数据在onKickOutSuccess里面
                continue;
            }
            if (syncItem.getChangeKind() == ChangeEvent.ChangeKind.ADDED_OR_CHANGED) {
                ChangedEntry changedEntry = (ChangedEntry) syncItem;
                // A change that includes an owner triggers a full reload; any other change only
                // re-sorts the rows already shown and redraws them.
                if (changedEntry.getOwner().isPresent()) {
                    refresh();
                } else {
                    cacheMembers(displayedMembers);
                    memberAdapter.notifyDataSetChanged();
                }
            } else {
                refresh();
            }
            break;
        }
    }

    public void requestKickOutMembers(long groupId, String menberIds) {
        // isKickingOut is set before the request, so sync REMOVED events arriving meanwhile are
        // ignored and the next load rebuilds the member snapshot. menberIds is a comma-joined id
        // list.
        LoadingDialog.show(this);
        isKickingOut = true;
        IdTextData requestText = new IdTextData(groupId, menberIds);
        GroupInfoFacade.getInstance().kickOutMembers(result -> {
            if (result.isSuccess()) {
                onKickOutSuccess();
            } else {
                // On failure the flag is cleared and the dialog closed. Codes 5, 1002, 1005 and
                // 1006 each show their own string; any other code goes through ResponseErrors.
                // selectedIds keeps the failed ids.
                isKickingOut = false;
                LoadingDialog.dismiss();
                switch (result.getResult()) {
                    case 5:
                        ToastUtil.showToastResource(this, R.string.response_parameter_error);
                        break;
                    case 1002:
                        ToastUtil.showToastResource(this, R.string.group_not_exist);
                        break;
                    case 1005:
                        ToastUtil.showToastResource(this, R.string.not_group_member);
                        break;
                    case 1006:
                        ToastUtil.showToastResource(this, R.string.cannot_kick_out_myself);
                        break;
                    default:
                        showToast(ResponseErrors.getErrorMessage(this, result));
                }
            }
        }, requestText);
    }

    private void onKickOutSuccess() {
        // The removed members leave selectableMembers before the reload, so rows do not flash
        // back.
        removeMembersById(selectedIds);
        // pageIndex moves back by the number of whole pages removed. Example: pageIndex 3 with 120
        // ids gives 120/50 = 2, so page 1; with 30 ids the step is 0 and it stays 3. Math.max
        // keeps it from going below 0.
        pageIndex = Math.max(0, pageIndex - selectedIds.size() / pageSize);
        selectedIds.clear();
        updateTitle();
        // The reload runs without its own dialog; the one from requestKickOutMembers stays until
        // showMembers or stopLoading dismisses it.
        loadMembers(pageIndex, false);
    }

    private void removeMembersById(List<Long> memberIds) {
        if (memberIds == null || memberIds.isEmpty()) {
            return;
        }
        if (selectableMembers.isEmpty()) {
            return;
        }
        // Walking backwards keeps the lower indexes valid after each removal. Ids are matched
        // through boxed Long equality.
        for (int i = selectableMembers.size() - 1; i >= 0; i--) {
            ChatMember member = selectableMembers.get(i);
            if (memberIds.contains(member.getUserId())) {
                selectableMembers.remove(member);
            }
        }
    }

    @Override
    public void deleteChatInfo() {
        // ChatActions callback; it resets the chat history for this group through ChatFacade.
        ChatFacade.getInstance().resetChat(groupId);
    }

    @Override
    public void exitGroup() {
        // ChatActions callback; it closes this screen.
        finish();
    }

    /**
     * Draws displayedMembers; the item id is the row position.
     */
    class MemberAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return displayedMembers.size();
        }

        @Override
        public Object getItem(int position) {
            return displayedMembers.get(position);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // View holders cache the subviews on recycled rows, so findViewById runs only when a
            // row is first inflated.
            MemberViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivityContext()).inflate(R.layout.item_group_member, parent, false);
                holder = new MemberViewHolder();
                holder.avatarView = (CustomRoundImage) convertView.findViewById(R.id.ivPortrait);
                holder.nameView = (TextView) convertView.findViewById(R.id.tvMemberName);
                holder.statusView = (TextView) convertView.findViewById(R.id.tvOnlineStatus);
                holder.ownerFlagView = (TextView) convertView.findViewById(R.id.tvGroupOwnerFlag);
                holder.certificationView = (ImageView) convertView.findViewById(R.id.ivCertification);
                holder.muteView = (TextView) convertView.findViewById(R.id.tvMute);
                holder.levelView = (TextView) convertView.findViewById(R.id.tv_member_level);
                holder.contentView = (RelativeLayout) convertView.findViewById(R.id.rlContent);
                holder.chooseView = (ImageView) convertView.findViewById(R.id.iv_group_member_chose);
                convertView.setTag(holder);
            } else {
                holder = (MemberViewHolder) convertView.getTag();
            }
            if (!displayedMembers.isEmpty()) {
                final ChatMember memberItem = displayedMembers.get(position);

                // The display name from RequestDispatcher is used unless the member has a
                // non-empty nickname.
                String displayName = RequestDispatcher.getInstance().getDisplayName(memberItem.getUserId());
                if (!TextUtils.isEmpty(memberItem.getNickname())) {
                    displayName = memberItem.getNickname();
                }

                holder.avatarView.loadUrlWithName(AvatarUrls.getAvatarUrl(memberItem.getProfile().getTitle()), displayName);
                holder.nameView.setText(displayName);
                // Status text order: isChecked gives the online text, else a non-empty alias, else
                // the relative time formatted from getTargetId. The own row and bot rows below
                // overwrite this.
                if (memberItem.isChecked()) {
                    holder.statusView.setText(R.string.chat_state_online);
                    holder.statusView.setTextColor(ViewMediaUtils.getColorValue(R.color.common_main_theme));
                } else if (!StringUtils.isEmpty(memberItem.getAlias())) {
                    holder.statusView.setText(memberItem.getAlias());
                    holder.statusView.setTextColor(ViewMediaUtils.getColorValue(R.color.transfer_note_hint));
                } else {
                    holder.statusView.setText(TimeFormatUtil.formatRelativeTime(getActivityContext()
                            .getResources(), memberItem.getTargetId()));
                    holder.statusView.setTextColor(ViewMediaUtils.getColorValue(R.color.transfer_note_hint));
                }

                // The current user's own row takes its online state from
                // ShanLiaoActivity.isMyselfOnline instead of the member item.
                if (memberItem.getUserId() == ChatHistoryStore.getInstance().getMyUserId()) {
                    if (ShanLiaoActivity.isMyselfOnline) {
                        holder.statusView.setText(R.string.chat_state_online);
                        holder.statusView.setTextColor(ViewMediaUtils.getColorValue(R.color.common_main_theme));
                    } else {
                        holder.statusView.setText(R.string.chat_state_not_online);
                        holder.statusView.setTextColor(ViewMediaUtils.getColorValue(R.color.transfer_note_hint));
                    }
                }

                // A bot account shows the bot label, overriding every status set above.
                if (memberItem.getProfile().getRole() == AccountProfile.AccountType.BOT) {
                    holder.statusView.setText(getString(R.string.bot));
                    holder.statusView.setTextColor(ViewMediaUtils.getColorValue(R.color.transfer_note_hint));
                }

                // Checked in the same order as resolveRole: owner first, then isBlockedBy (super
                // admin), then isPinnedIn (admin). The owner label is creator for channels, empty
                // for discussion groups and group owner otherwise.
                if (GroupInfoFacade.getInstance().isGroupOwner(groupId, memberItem.getUserId())) {
                    ViewMediaUtils.setViewsVisible(true, holder.ownerFlagView);
                    if (groupType == GroupType.CHANNEL_GROUP.getValue()) {
                        holder.ownerFlagView.setText(R.string.creator);
                    } else if (groupType == GroupType.DISCUSS_GROUP.getValue()) {
                        holder.ownerFlagView.setText("");
                    } else {
                        holder.ownerFlagView.setText(R.string.group_owner_flag);
                    }
                } else if (GroupInfoFacade.getInstance().isBlockedBy(groupId, memberItem.getUserId())) {
                    ViewMediaUtils.setViewsVisible(true, holder.ownerFlagView);
                    holder.ownerFlagView.setText(R.string.super_admin);
                } else if (GroupInfoFacade.getInstance().isPinnedIn(groupId, memberItem.getUserId())) {
                    ViewMediaUtils.setViewsVisible(true, holder.ownerFlagView);
                    holder.ownerFlagView.setText(R.string.admin);
                } else {
                    ViewMediaUtils.setViewsVisible(false, holder.ownerFlagView);
                }

                //设置管理员 群主 标签
                if (groupType != GroupType.DISCUSS_GROUP.getValue()) {
                    // isPrecededByAdmin(p) and isPrecededByBot(p) look at row p-1, so passing
                    // position tests the previous row and passing position+1 tests this row. A
                    // section label appears where either property changes. Example: rows [owner,
                    // admin, Alice, bot] get the manager title on row 0, nothing on row 1, the
                    // member label on row 2 and the bot label on row 3.
                    boolean isoaln = isPrecededByAdmin(position);
                    boolean isPrecededByAdmin = isPrecededByAdmin(position + 1);
                    boolean  isbotPre = isPrecededByBot(position);
                    boolean  isbotone = isPrecededByBot(position + 1);
                    if (isoaln == isPrecededByAdmin) {
                            if (isbotPre == isbotone) {
                                // When neither property changes, only row 0 gets a label: the
                                // subscriber or member label for a first row that is neither admin
                                // nor bot.
                                if (position == 0) {
                                    holder.levelView.setVisibility(View.VISIBLE);
                                    if (groupType == GroupType.CHANNEL_GROUP.getValue()) {
                                        holder.levelView.setText(R.string.channel_subscriber);
                                    } else {
                                        holder.levelView.setText(R.string.transfer_group_group_member);
                                    }
                                } else {
                                    holder.levelView.setVisibility(View.GONE);
                                }
                            } else {
                                // Bot status changed while admin status did not; the bot label is
                                // shown unless this row is an admin.
                                holder.levelView.setVisibility(isPrecededByAdmin ? View.GONE : View.VISIBLE);
                                holder.levelView.setText(R.string.bot);
                            }
                    } else {
                        // 上一个是
                        if (isoaln) {
                            holder.levelView.setVisibility(View.VISIBLE);
                            if (groupType == GroupType.CHANNEL_GROUP.getValue()) {
                                if(!isbotone){
                                    holder.levelView.setText(R.string.channel_subscriber);
                                }else{
                                    holder.levelView.setText(R.string.bot);
                                }
                            } else if (groupType == GroupType.DISCUSS_GROUP.getValue()) {
                                if(!isbotone){
                                    holder.levelView.setText(R.string.discussion_group_member);
                                }else{
                                    holder.levelView.setText(R.string.bot);
                                }
                            } else {

                                if(!isbotone){
                                    holder.levelView.setText(R.string.transfer_group_group_member);
                                }else{
                                    holder.levelView.setText(R.string.bot);
                                }

                            }
                        } else {
                            holder.levelView.setVisibility(View.VISIBLE);
                            holder.levelView.setText(R.string.group_manager_title);

                        }
                    }
                } else {
                    holder.levelView.setVisibility(View.GONE);
                }

                // Check marks appear only in edit mode and are read from selectedIds, so recycled
                // rows show the correct state.
                if (editMode) {
                    if (selectedIds.contains(memberItem.getUserId())) {
                        holder.chooseView.setVisibility(View.VISIBLE);
                        holder.chooseView.setImageResource(R.drawable.icon_choose_yes);
                    } else {
                        holder.chooseView.setVisibility(View.VISIBLE);
                        holder.chooseView.setImageResource(R.drawable.icon_choose_no);
                    }
                } else {
                    holder.chooseView.setVisibility(View.GONE);
                }

                // Returning true consumes the long press so no click follows, also when the action
                // menu is shown.
                holder.contentView.setOnLongClickListener((view) -> {
                    if (fromSearchRecord) {
                        return true;
                    }
                    if (groupType == GroupType.DISCUSS_GROUP.getValue()) {
                        return true;
                    }
                    // The action menu opens only when canManageMember allows it for this member
                    // and account type.
                    boolean isHasControl = canManageMember(memberItem.getUserId(), memberItem.getType());
                    if (isHasControl) {
                        showMemberActions(memberItem.getUserId(), memberItem.getNickname());
                        return true;
                    } else {
                        return true;
                    }
                });
                holder.contentView.setOnClickListener((view) -> {
                    // In search-record mode a tap opens this member's messages, passing both the
                    // user id and the nickname.
                    if (fromSearchRecord) {
                        Intent intent = TabFileActivity.getStartIntent(NewGroupMemberActivity.this, groupId, SearchMessageType.GROUP_MEMBER, ChatType.GROUP_CHAT, earliestCursor);
                        intent.putExtra("USER_ID", memberItem.getUserId());
                        intent.putExtra("USER_REMARK_NAME", memberItem.getNickname());
                        gotoActivity(intent);
                        return;
                    }
                    if (editMode) {
                        // The tick image is updated directly on this row, without
                        // notifyDataSetChanged. Long.valueOf selects the remove(Object) overload,
                        // so the id itself is removed rather than an index.
                        if (selectedIds.contains(memberItem.getUserId())) {
                            holder.chooseView.setImageResource(R.drawable.icon_choose_no);
                            selectedIds.remove(Long.valueOf(memberItem.getUserId()));
                        } else {
                            holder.chooseView.setImageResource(R.drawable.icon_choose_yes);
                            selectedIds.add(memberItem.getUserId());
                        }
                        updateRightButton(selectedIds.size() > 0);
                        updateTitle();
                    } else {
                        // A profile opens only in normal groups, and only when the group info
                        // reports isAutoJoin or the current user passes isGroupOwner or
                        // isBlockedBy. Tapping your own row does nothing.
                        GroupInfo groupInfo = GroupInfoFacade.getInstance().getSessionOrDefault(groupId);
                        if (groupType == GroupType.NORMAL_GROUP.getValue() && ((groupInfo.isAutoJoin()) || GroupInfoFacade.getInstance().isGroupOwner(groupId, ChatHistoryStore.getInstance().getMyUserId()) || GroupInfoFacade.getInstance().isBlockedBy(groupId, ChatHistoryStore.getInstance().getMyUserId()))) {
                            boolean isbot = BotListHelper.getInstance().isBotInGroup(memberItem.getUserId(),groupId);
                            if (ChatHistoryStore.getInstance().getMyUserId() != memberItem.getUserId()) {
                                //不是自己的时候才跳转
                                Intent intent = null;
                                // Bots in the group open the bot detail screen and everyone else
                                // opens the person detail screen. Both are started for request
                                // code 1004, so a 9001 result is passed up by onActivityResult.
                                if(isbot){

                                    intent = new Intent(NewGroupMemberActivity.this, NewBotDetailActivity.class);
                                    intent.putExtra("IS_BOT",true);
                            }else{
                                    intent = new Intent(NewGroupMemberActivity.this, NewPersonDetailActivity.class);
                                    intent.putExtra("APPLY_CONTACT_CHANNEL", FriendEnums.FriendSource.ROOM);
                            }
                                intent.putExtra("INTENT_KEY_USERID", memberItem.getUserId());
                                intent.putExtra("FORM_GOUPDETAIL", true);
                                intent.putExtra("INTENT_KEY_USER_NAME", memberItem.getNickname());
                                intent.putExtra("INTENT_KEY_USER_HEAD_URL", memberItem.getProfile().getTitle());
                                intent.putExtra("REMARK_NAME", GroupInfoFacade.getInstance().findNameOf(groupId, memberItem.getUserId()).or(""));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                intent.putExtra("INTENT_KEY_GROUPID", groupId);
                                intent.putExtra("IS_FROM_GROUP",true);
                                gotoActivityForResult(intent, 1004);
                            }
                        }
                    }
                });
                // Certified members get a badge and a 140 dp name limit that leaves room for it;
                // other members get 180 dp and no badge.
                CertificationInfo certifiedFriend = ConversationSyncManager.getInstance().loadConversation(memberItem.getUserId());
                if (certifiedFriend != null && certifiedFriend.isCertified()) {
                    holder.nameView.setMaxWidth(ViewMediaUtils.dpToPx(140));
                    int icon = CertificationIcons.getIconRes(certifiedFriend.getCertType());
                    holder.certificationView.setVisibility(View.VISIBLE);
                    if (icon != 0) {
                        holder.certificationView.setImageResource(icon);
                    }
                } else {
                    holder.nameView.setMaxWidth(ViewMediaUtils.dpToPx(180));
                    holder.certificationView.setVisibility(View.GONE);
                }

                // 如果是频道，不显示禁言
                if (groupType == GroupType.CHANNEL_GROUP.getValue()) {
                    holder.muteView.setVisibility(View.GONE);
                } else if (!GroupPermissions.isJoinAllowed(groupId)
                        && !(GroupPermissions.isAdmin(groupId) && !(GroupInfoFacade.getInstance().isPinnedIn(groupId, memberItem.getUserId())))) {
                    holder.muteView.setVisibility(View.GONE);
                } else {
                    // The end time is read on the cache queue and the label is set back on the UI
                    // thread.
                    ChatCacheManager.getInstance().post(new Cancelable() {
                        @Override
                        public void execute() {
                            long servterTime = NetUtils.getServerTime();
                            // The remaining mute time is getForbidChatEndTime minus the server time, worked
                            // out off the UI thread. Only a positive value shows the mute label.
                            long remain = GroupInfoFacade.getInstance().getForbidChatEndTime(groupId, memberItem.getUserId()) - servterTime;
                            ThreadUtils.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (remain > 0 && holder != null) {
                                        holder.muteView.setVisibility(View.VISIBLE);
                                        holder.muteView.setText(formatMuteTime(remain));
                                    } else {
                                        holder.muteView.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    });
                }


            }
            return convertView;
        }

        private boolean canManageMember(long memberId, AccountProfile.AccountType accountType) {
            // A member can never be managed on the owner's row or on the current user's own row.
            // Any type other than channel or normal group always gives false.
            boolean isHasControl = false;
            long holderId = GroupInfoFacade.getInstance().getGroupOwnerId(groupId);
            long myId = ChatHistoryStore.getInstance().getMyUserId();
            ImmutableList<Long> adminIds = GroupInfoFacade.getInstance().getRelatedIds(groupId);
            ImmutableList<Long> botIds = GroupInfoFacade.getInstance().getLongIds(groupId);
            // 判断是否可管理成员,成员不是群主和自己
            if (memberId != holderId && memberId != myId) {
                if (groupType == GroupType.CHANNEL_GROUP.getValue()) {
                    // In a channel the owner manages every other member. A user listed in
                    // getLongIds manages only GENERAL accounts that are not in that list.
                    if (myId == holderId) {
                        isHasControl = true;
                    } else if (!botIds.isEmpty() && botIds.contains(myId) && !botIds.contains(memberId) && accountType == AccountProfile.AccountType.GENERAL) {
                        isHasControl = true;
                    }
                } else if (groupType == GroupType.NORMAL_GROUP.getValue()) {
                    // 普通群
                    if (myId == holderId) {
                        isHasControl = true;
                    } else if (!adminIds.isEmpty() && adminIds.contains(myId) && !adminIds.contains(memberId)) {
                        isHasControl = true;
                    } else if (!botIds.isEmpty() && botIds.contains(myId) && !adminIds.contains(memberId) && !botIds.contains(memberId)) {
                        isHasControl = true;
                    }
                } else {
                    isHasControl = false;
                }
            }

            return isHasControl;
        }


        //判断当前位置的前一个是否是管理员
        private boolean isPrecededByAdmin(int position) {
            // Returns false for row 0, because the short-circuit skips the lookups, and false for
            // discussion groups. Otherwise it is true when row position-1 passes isGroupOwner,
            // isBlockedBy or isPinnedIn. If an exception is caught, the default of true is
            // returned.
            boolean isPrecededByAdmin = true;
            if (groupType != GroupType.DISCUSS_GROUP.getValue()) {
                try {
                    boolean isUserOwner = position - 1 >= 0 && GroupInfoFacade.getInstance().isGroupOwner(groupId, displayedMembers.get(position - 1).getUserId());
                    boolean isUserBlocked = position - 1 >= 0 && GroupInfoFacade.getInstance().isBlockedBy(groupId, displayedMembers.get(position - 1).getUserId());
                    boolean isUserPinned = position - 1 >= 0 && GroupInfoFacade.getInstance().isPinnedIn(groupId, displayedMembers.get(position - 1).getUserId());
                    isPrecededByAdmin = isUserPinned || isUserBlocked || isUserOwner;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                isPrecededByAdmin = false;
            }

            return isPrecededByAdmin;
        }
        //判断当前位置的前一个是否是bot消息

        private boolean isPrecededByBot(int position){
            // Compares getType of row position-1 with BOT. Row 0 returns false, and a caught
            // exception leaves the default of true.
            boolean isPrecededByBot = true;
            try{
               if(position-1>=0){
                   isPrecededByBot = displayedMembers.get(position-1).getType() == AccountProfile.AccountType.BOT;
               }else{
                   isPrecededByBot = false;
               }
            }catch (Exception e){
                e.printStackTrace();
            }
            return isPrecededByBot;
        }

        private void showMemberActions(final long memberId, String nickName) {
            // The first entry is always a removal, worded for the group type. Channels and bots
            // get no second entry. For others, the second entry is unmute while the mute end time
            // is still ahead of the server time, and mute otherwise.
            AlertListDialog dialog = new AlertListDialog(NewGroupMemberActivity.this, true);
            if (groupType == GroupType.DISCUSS_GROUP.getValue()) {
                dialog.addItemWithValue(SettingItemType.NORMAL, getString(R.string.move_out_of_the_discussion_group), 0);
            }else if(groupType == GroupType.CHANNEL_GROUP.getValue()){
                dialog.addItemWithValue(SettingItemType.NORMAL, getString(R.string.move_out_of_the_channel_group), 0);
            } else {
                dialog.addItemWithValue(SettingItemType.NORMAL, getString(R.string.remove_from_group), 0);
            }
            boolean isBot = BotListHelper.getInstance().isBotInGroup(memberId, groupId);
            // 频道群和机器人不显示禁言
            if (groupType != GroupType.CHANNEL_GROUP.getValue() && !isBot) {
                long servterTime = NetUtils.getServerTime();
                long remain = GroupInfoFacade.getInstance().getForbidChatEndTime(groupId, memberId) - servterTime;
                if (remain > 0) {
                    dialog.addItemWithValue(SettingItemType.NORMAL, getString(R.string.not_forbidden_to_speak), 2);
                } else {
                    dialog.addItemWithValue(SettingItemType.NORMAL, getString(R.string.prohibit_speak), 1);
                }

            }
            dialog.show();
            dialog.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onPopListItemClick(int position, ListItem item, int groupDetailStatus) {
                    // Case 0 removes the member, case 1 opens the mute durations and case 2 lifts
                    // the mute. The id is added to selectedIds before the request so
                    // onKickOutSuccess removes that row.
                    switch (position) {
                        case 0:
                            if (!selectedIds.contains(memberId)) {
                                selectedIds.add(memberId);
                            }
                            requestKickOutMembers(groupId, String.valueOf(memberId));
                            break;
                        case 1:
                            showMuteDialog(memberId);
                            break;
                        case 2:
                            unmuteMember(memberId);
                            break;
                    }
                }
            });
        }

        private void setMuteDuration(final long memberId, int mode) {
            GroupInfoFacade.getInstance().muteMember(result -> {
                // Toasts are shown only when isFinishingOrDestroyed() returns false, exactly as the
                // condition is written. The mute request itself is sent in either case.
                if (!isFinishingOrDestroyed()) {
                    if (result.isSuccess()) {
                        ToastUtil.showToastResource(NewGroupMemberActivity.this, R.string.prohibit_speak_success);
                    } else {
                        // Codes 1002, 1007 and 1104 each show their own string; any other code
                        // goes through ResponseErrors.
                        switch (result.getResult()) {
                            case 1002:
                                ToastUtil.showToastResource(NewGroupMemberActivity.this, R.string.group_not_exist);
                                break;
                            case 1007:
                                ToastUtil.showToastResource(NewGroupMemberActivity.this, R.string.not_in_group);
                                break;
                            case 1104:
                                ToastUtil.showToastResource(NewGroupMemberActivity.this, R.string.have_been_muted);
                                break;
                            default:
                                showToast(ResponseErrors.getErrorMessage(NewGroupMemberActivity.this, result));
                        }
                    }
                }
            }, groupId, memberId, mode);
        }

        private void unmuteMember(final long memberId) {
            GroupInfoFacade.getInstance().liftMute(result -> {
                // Success and failure each show a fixed toast, and only while the screen is still
                // active.
                if (!isFinishingOrDestroyed()) {
                    if (result.isSuccess()) {
                        ToastUtil.showToast(NewGroupMemberActivity.this, getString(R.string.success_lifted));
                    } else {
                        ToastUtil.showToast(NewGroupMemberActivity.this, getString(R.string.unsuccessful));
                    }
                }
            }, groupId, memberId);
        }

        private void showMuteDialog(final long memberId) {
            AlertListDialog dialog = new AlertListDialog(NewGroupMemberActivity.this, true);
            dialog.addItemWithValue(SettingItemType.NORMAL, getString(R.string.mute_ten_minute), 0);
            dialog.addItemWithValue(SettingItemType.NORMAL, getString(R.string.mute_one_hour), 1);
            dialog.addItemWithValue(SettingItemType.NORMAL, getString(R.string.mute_twelve_hour), 2);
            dialog.addItemWithValue(SettingItemType.NORMAL, getString(R.string.mute_one_day), 3);
            dialog.addItemWithValue(SettingItemType.NORMAL, getString(R.string.mute_permanent), 4);
            dialog.show();
            dialog.setOnItemClickListener((position, item, groupDetailStatus) -> {
                // Dialog positions 0 to 4 map to the five MUTE_ constants in order.
                switch (position) {
                    case 0:
                        setMuteDuration(memberId, MUTE_TEN_MINUTE);
                        break;
                    case 1:
                        setMuteDuration(memberId, MUTE_ONE_HOUR);
                        break;
                    case 2:
                        setMuteDuration(memberId, MUTE_TWELVE_HOUR);
                        break;
                    case 3:
                        setMuteDuration(memberId, MUTE_ONE_DAY);
                        break;
                    case 4:
                        setMuteDuration(memberId, MUTE_PERMANENT);
                        break;
                }
            });
        }

        /**
         * Builds the label only for 0 < remain < 86,400,000 ms; a longer or non-positive value
         * gives an empty string. Example: 5,400,000 ms gives hours 1 and minutes 30, so the hour
         * text is followed by the minute text formatted with 30. Under an hour, only the minute
         * part is written.
         */
        private String formatMuteTime(long remain) {
            StringBuilder builder = new StringBuilder();
            if (remain > 0 && remain < 24 * 60 * 60 * 1000) {
                long hours = remain / (60 * 60 * 1000);
                int minutes = (int) ((remain % (60 * 60 * 1000)) / (60 * 1000));
                if (hours > 0) {
                    builder.append(hours).append(getString(R.string.hour));
                }
                builder.append(getString(R.string.time_passed_after_than_an_hour_format, minutes));

            }
            return builder.toString();
        }

        final class MemberViewHolder {
            CustomRoundImage avatarView;
            TextView nameView;
            TextView statusView;
            TextView ownerFlagView;
            RelativeLayout contentView;
            ImageView certificationView;
            TextView muteView;
            TextView levelView;
            ImageView chooseView;
        }
    }

    /**
     * Returned from createLoaderConfig; it turns server events into refreshes of this list.
     */
    private class GroupEventListener extends AbstractSessionHandler {
        @Override
        public void onEvent(ChatEvent action) {
            // A GROUP_MEMBER_LOAD_FINISH event starts a refresh on the UI thread, which the
            // isLoaded guard skips while a load is already running.
            if (action.getType() == ChatEvent.EventType.GROUP_MEMBER_LOAD_FINISH) {
                ThreadUtils.runOnUiThread(() -> refresh());
            }
        }

        @Override
        public void onGroupStateChanged(GroupStateMessageItem groupStateMessageItem) {

        }

        @Override
        public void onGroupUpdate(UpdateSnapshot groupMembersChangeDto) {
            // An absent change list becomes an empty list. The first batch whose getStartRevision
            // equals groupId goes to handleMemberChanges on the UI thread, and the method returns
            // without checking the sync cursor.
            List<SyncResponse.ChangeBatch> fullChanges = groupMembersChangeDto.getChanges().or(ImmutableList.of());
            if (!fullChanges.isEmpty()) {
                for (SyncResponse.ChangeBatch change : fullChanges) {
                    if (change.getStartRevision() == groupId) {
                        ThreadUtils.runOnUiThread(() -> handleMemberChanges(change));
                        return;
                    }
                }
            }
            // Without a matching batch, the cursor's items, when present, go to
            // onGroupMembersChanged on the calling thread.
            if (groupMembersChangeDto.getSyncCursor().isPresent()) {
                SyncCursor groupMemberDto = groupMembersChangeDto.getSyncCursor().get();
                if (groupMemberDto.getItems().isPresent()) {
                    ImmutableList<ChatDetail> changeList = groupMemberDto.getItems().get();
                    onGroupMembersChanged(changeList);
                }
            }
        }

    }
}
