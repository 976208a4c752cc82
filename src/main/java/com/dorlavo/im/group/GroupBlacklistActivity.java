/*
 * Shows a group's blacklist as a paged list, lets the user remove members from it, and toggles the
 * group's blacklist setting through a switch. Pages come from GroupInfoFacade.fetchBlacklist and
 * are appended to the shared blacklist, which feeds the adapter and the search popup. A removal
 * runs either through a long-press dialog and confirm dialog that calls the server, or through the
 * person-detail screen, whose result drops the user from the list locally. The switch sends each
 * change to the server and flips itself back when the request fails.
 */
package com.dorlavo.im.group;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.enums.friend.FriendEnums;
import com.lanvevo.f.o.a.b.b.a.holder.GalleryBinding;
import com.lanvevo.f.n.group.GroupInfo;
import com.alsara.corefeatures.server.data.common.model.TagItem;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;
import com.dorlavo.im.R;
import com.dorlavo.im.dialog.RoundOkCancelDialog;
import com.dorlavo.im.group.adapter.BlacklistAdapter;
import com.dorlavo.im.group.groupinfo.MemberSearchPopup;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.personal.NewPersonDetailActivity;
import com.dorlavo.im.redpacketui.utils.UiUtils;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.maxwin.XListView;
import com.dorlavo.im.widget.popup.AlertListDialog;
import com.dorlavo.im.widget.popup.ListItem;
import com.dorlavo.im.widget.popup.OnItemClickListener;
import com.dorlavo.im.widget.popup.SettingItemType;

import java.util.ArrayList;
import java.util.List;

/**
 * 群屏蔽列表
 */
public class GroupBlacklistActivity extends ShanLiaoActivityWithBack implements CompoundButton.OnCheckedChangeListener, BlacklistAdapter.BlacklistListener, OnItemClickListener {
    private LinearLayout dataListLayout;
    /**
     * Grows by one fetched page at a time and shrinks on removals; the adapter and the search
     * popup both read this same list.
     */
    private List<TagItem> blacklist = new ArrayList<>();
    private XListView listView;
    private BlacklistAdapter adapter;
    private RelativeLayout emptyLayout;
    private long groupId;
    private MemberSearchPopup searchPopup;
    private Switch blacklistSwitch;
    /**
     * Next page to request, starting at 1; it goes up only after a successful fetch, so a failed
     * fetch asks for the same page again next time.
     */
    private int page = 1;

    /**
     * User opened from the list; onActivityResult uses it to drop that user, and -1 means none.
     */
    private long pendingRemoveUserId = -1;

    public static final int REMOVE_GROUP_BLACKLIST = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_blacklist);
        setShanliaoTitle(getString(R.string.group_blacklist));
        // Runs after the base onCreate, so groupId from parseIntentExtras and the list views from
        // onViewBound must already be set for this request and its callback.
        loadBlacklist();
        // Called after setContentView so the switch found in onViewBound can take the stored
        // setting.
        initJoinSwitch();
    }

    @Override
    protected boolean isSearchShown() {
        return true;
    }

    @Override
    protected void onSearchClick(View v) {
        if (null == searchPopup) {
            // Made once and reused; it keeps the groupId it was built with.
            searchPopup = new MemberSearchPopup(this, groupId);
        }
        // Passed again on every open so the popup reflects pages loaded and users removed since
        // the last search.
        searchPopup.setAllMembers(blacklist);
        searchPopup.show(rootLayout, navigationBarLayout);
    }

    @Override
    protected void parseIntentExtras() {
        super.parseIntentExtras();
        groupId = getIntent().getLongExtra("INTENT_KEY_GROUPID", -1);
    }

    @Override
    protected void onViewBound() {
        super.onViewBound();
        dataListLayout = findViewById(R.id.ll_data_list);
        listView = findViewById(R.id.list_view);
        emptyLayout = findViewById(R.id.rl_empty);
        blacklistSwitch = findViewById(R.id.sb_join_group_blacklist);
        adapter = new BlacklistAdapter(getActivityContext());
        adapter.setListener(this);
        listView.setDivider(null);
        // Only load-more is enabled; onRefresh below just shows a toast and fetches nothing.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                UiUtils.ShowToast(getString(R.string.refresh));
            }

            @Override
            public void onLoadMore() {
                loadBlacklist();
            }
        });
        listView.setAdapter(adapter);
    }

    private void loadBlacklist() {
        GroupInfoFacade.getInstance().fetchBlacklist(new MessageListener() {
            @Override
            public void onMessage(BaseMessage msg) {
                if (msg.isSuccess()) {
                    GalleryBinding gallery = (GalleryBinding) msg;
                    // Appends rather than replaces, so each page adds to what is shown; for
                    // example a full first page of 20 then a second page of 7 leaves 27 items.
                    blacklist.addAll(gallery.getPhotos());
                    // The empty view can only appear when nothing has been loaded at all, since
                    // items are never cleared here.
                    if (blacklist.size() == 0) {
                        listView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        adapter.setItems(blacklist);
                        adapter.setExtraCount(1);
                        adapter.notifyDataSetChanged();
                        // A later page shorter than 20 marks the end: the toast shows and
                        // load-more stops. A short first page (page 1) shows no toast.
                        if (gallery.getPhotos().size() < 20 && page > 1) {
                            ToastUtil.showToast(getActivityContext(), getString(R.string.group_blacklist_Refresh_loading_completed));
                            listView.stopLoadMore();
                        }
                    }
                    // Moves to the next page after any success, including an empty one.
                    page++;
                } else {
                    showToast(ResponseErrors.getErrorMessage(GroupBlacklistActivity.this, msg));
                }
            }
        }, groupId, page);
    }

    public void setEmpty() {
        listView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void initJoinSwitch() {
        GroupInfo group = GroupInfoFacade.getInstance().getSessionOrDefault(groupId);
        // Sets the stored value before the listener is attached, so showing the saved state sends
        // no request.
        blacklistSwitch.setChecked(group.isAllowBlacklist());
        blacklistSwitch.setOnCheckedChangeListener(this);
    }

    private Task joinRequest = null;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.sb_join_group_blacklist:
                if (joinRequest != null) {
                    // Cancels the previous toggle's request so only the newest change can revert
                    // the switch.
                    joinRequest.cancel();
                    joinRequest = null;
                }
                joinRequest = GroupInfoFacade.getInstance().setBlacklistEnabled(response -> {
                    if (!response.isSuccess()) {
                        switch (response.getResult()) {
                            // A result of -1 shows no toast, but the switch is still reverted
                            // below.
                            case -1:
                                break;
                            default:
                                showToast(ResponseErrors.getErrorMessage(GroupBlacklistActivity.this, response));
                                break;
                        }
                        // The listener is detached while reverting, otherwise setChecked would
                        // call onCheckedChanged again and send a new request for the old value.
                        // Example: turning it on fails, so the switch goes back to off with no
                        // second call.
                        blacklistSwitch.setOnCheckedChangeListener(null);
                        blacklistSwitch.setChecked(!isChecked);
                        blacklistSwitch.setOnCheckedChangeListener(this);
                    }
                }, groupId, isChecked);
                break;
        }
    }

    private void removeMember(long userId) {
        GroupInfoFacade.getInstance().removeGroupBlacklistMember(new MessageListener() {
            @Override
            public void onMessage(BaseMessage msg) {
                if (msg.isSuccess()) {
                    for (TagItem item : blacklist) {
                        if (item.getUserId() == userId) {
                            // Removes only the first match; the break is required because
                            // continuing a for-each after remove would fail on the changed list.
                            blacklist.remove(item);
                            adapter.setItems(blacklist);
                            break;
                        }
                    }
                } else {
                    showToast(ResponseErrors.getErrorMessage(GroupBlacklistActivity.this, msg));
                }
            }
        }, groupId, userId);
    }


    @Override
    protected void onViewsReady() {
        super.onViewsReady();
    }

    @Override
    public void onItemClick(TagItem item, int position) {
        Intent personDetailsIntent = new Intent(getActivityContext(), NewPersonDetailActivity.class);
        personDetailsIntent.putExtra("INTENT_KEY_USERID", item.getUserId());
        personDetailsIntent.putExtra("INTENT_KEY_GROUPID", groupId);
        personDetailsIntent.putExtra("APPLY_CONTACT_CHANNEL", FriendEnums.FriendSource.GROUP_BLACKLIST);
        // Uses REMOVE_GROUP_BLACKLIST as the request code so onActivityResult can tell this return
        // apart; the user id is remembered for that handler.
        gotoActivityForResult(personDetailsIntent, REMOVE_GROUP_BLACKLIST);
        pendingRemoveUserId = item.getUserId();
    }

    private long deleteUserId = -1;

    @Override
    public void onPopupItemDeleteClick(TagItem item, int position) {
        AlertListDialog dialog = new AlertListDialog(getActivityContext());
        dialog.clear();
        // The user id is narrowed to int to fit the dialog's value slot. Ids above the int range
        // would wrap, so the full id is kept in deleteUserId and that is what reaches removeMember.
        deleteUserId = item.getUserId();
        dialog.addItemWithValue(SettingItemType.NORMAL, getString(R.string.remove_from_group_blacklist), (int) item.getUserId());
        dialog.setOnItemClickListener(this);
        dialog.show();
    }

    @Override
    public void onPopListItemClick(int value, ListItem item, int position) {
        switch (position) {
            case 0:
                // The dialog holds one item, so position 0 is the remove entry; the value argument
                // is not read and the full id in deleteUserId is used.
                showRemoveDialog(deleteUserId);
                break;
            default:
                break;
        }
    }

    private void showRemoveDialog(long userId) {
        final RoundOkCancelDialog dialog = new RoundOkCancelDialog(this);
        // A color of 0 gives a transparent window background, so only the dialog's own layout is
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setMessageText(getString(R.string.confirm_that_the_user_is_removed_from_the_group_blacklist));
        dialog.setCancelButton(getString(R.string.cancel), cancelDialog -> cancelDialog.dismiss());
        // The id is captured when the dialog is built, so a later long-press changing deleteUserId
        // does not affect this dialog.
        dialog.setPositiveButton(getString(R.string.ok), confirmDialog -> removeMember(userId));
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must equal REMOVE_GROUP_BLACKLIST; any other
        // return leaves the list untouched.
        if (requestCode == REMOVE_GROUP_BLACKLIST && resultCode == REMOVE_GROUP_BLACKLIST) {
            if (pendingRemoveUserId == -1) {
                return;
            }
            // Drops the user from the local list only, with no server call.
            for (TagItem item : blacklist) {
                if (item.getUserId() == pendingRemoveUserId) {
                    blacklist.remove(item);
                    adapter.setItems(blacklist);
                    break;
                }
            }
        }
    }
}
