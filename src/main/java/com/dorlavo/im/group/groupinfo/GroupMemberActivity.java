/*
 * Shows a group's members in a list sorted by sort key with a letter sidebar, a search popup over
 * the same list, and removal of one member after a confirm dialog. onCreate reads the group id,
 * builds the views, adapter and action popup, then refreshMembers loads members on the
 * ChatCacheManager queue and hands the shared members vector to the adapter on the UI thread.
 * Change batches from the session handler wait in memberChanges until applyMemberChanges merges
 * them into members on that queue. A successful removal request reloads the whole list through
 * refreshMembers.
 */
package com.dorlavo.im.group.groupinfo;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.ImmutableList;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.android.util.UserManager;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.facade.GroupFacade;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.core.event.listener.adapter.AbstractSessionHandler;
import com.lanvevo.f.o.a.b.b.a.holder.FlaggedEvent;
import com.lanvevo.f.o.a.b.b.b.query.IdTextData;
import com.lanvevo.f.o.a.c.c.a.groups.GroupSnapshot;
import com.alsara.corefeatures.model.membership.MemberProfile;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.contact.sortlistview.SideBar;
import com.dorlavo.im.dialog.RoundOkCancelDialog;
import com.dorlavo.im.group.model.ChatMember;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.TimedCache;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.popup.AlertListDialog;
import com.dorlavo.im.widget.popup.ListItem;
import com.dorlavo.im.widget.popup.OnItemClickListener;
import com.dorlavo.im.widget.popup.SettingItemType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * Acts as its own popup-item listener, so a pick in actionPopup comes back to onPopListItemClick.
 */
@Deprecated
public class GroupMemberActivity extends ShanLiaoActivityWithBack implements OnItemClickListener {
    /**
     * Read from INTENT_KEY_GROUPID; it is 0 when the extra is missing.
     */
    private long groupId;
    /**
     * Shared by the cache-queue thread, the UI thread, the adapter and the search popup. It is
     * refilled in place with clear and addAll, so the reference each holder keeps stays current.
     */
    private Vector<ChatMember> members = new Vector<>();
    /**
     * Pending change batch; empty means no batch is waiting, which is the condition the session
     * handler checks before taking a new one.
     */
    private Vector<FlaggedEvent> memberChanges = new Vector<>();
    private ListView memberListView;
    private GroupMemberSearchPopup memberPresenter;
    private GroupMemberSortAdapter memberAdapter;
    private AlertListDialog actionPopup;
    /**
     * Set from outside through setDeleteId before the remove item is picked; onPopListItemClick
     * passes it to the confirm dialog.
     */
    private long deleteId;
    /**
     * Name put into the confirm message; set through setDeleteName together with deleteId.
     */
    private String deleteName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initViews creates memberAdapter, which the work posted by
        // refreshMembers later calls on the UI thread.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member);
        readIntentExtras();
        initViews();
        refreshMembers();
    }

    private void readIntentExtras() {
        groupId = this.getIntent().getLongExtra("INTENT_KEY_GROUPID", 0);
    }

    @Override
    protected String getNavigationTitle() {
        return getString(R.string.group_members);
    }

    protected void initActionPopup() {
        actionPopup = new AlertListDialog(this);
        actionPopup.setOnItemClickListener(this);
    }

    /**
     * Rebuilds the popup each time with one item whose value is 1, matching case 1 in
     * onPopListItemClick.
     */
    public void showDeleteMember() {
        actionPopup.clear();
        actionPopup.addItemWithValue(SettingItemType.NORMAL, getString(R.string.remove_from_group), 1);
        actionPopup.show();
    }

    @Override
    protected boolean isSearchShown() {
        return true;
    }

    public void setDeleteId(long deleteId) {
        this.deleteId = deleteId;
    }

    public void setDeleteName(String deleteName) {
        this.deleteName = deleteName;
    }

    @Override
    protected void onSearchClick(View anchorView) {
        loadMembers();
    }

    /**
     * The search popup is built once and reused. The current members vector is passed on each
     * open, so the search sees the latest list.
     */
    private void loadMembers() {
        if (memberPresenter == null) {
            memberPresenter = new GroupMemberSearchPopup(this, groupId);
        }
        memberPresenter.setMembers(members);
        memberPresenter.show(rootLayout, navigationBarLayout);
    }

    private void initViews() {
        memberListView = (ListView) findViewById(R.id.lvGroupMembers);
        SideBar sidebar = (SideBar) findViewById(R.id.sidebar);
        TextView dialog = (TextView) findViewById(R.id.tv_dialog);
        memberAdapter = new GroupMemberSortAdapter(this, groupId);
        memberListView.setAdapter(memberAdapter);
        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // getSectionPosition returns -1 for a letter with no section, which leaves the
                // list where it is. It returns -2 to jump to the top; any other value is the row
                // to select.
                int position = memberAdapter.getSectionPosition(s.charAt(0));
                if (position != -1) {
                    if (position != -2) {
                        memberListView.setSelection(position);
                    } else {
                        memberListView.setSelection(0);
                    }
                }
            }
        });
        sidebar.setTextView(dialog);
        initActionPopup();
    }

    private void refreshMembers() {
        // The loading dialog shown here is closed only in the UI-thread step at the end of the
        // posted work.
        LoadingDialogHelper.showDialog(this);
        ChatCacheManager.getInstance().postImmediately(new Runnable() {
            @Override
            public void run() {
                Object obj = TimedCache.getInstance().take("GROUP_MEMBERS");
                // If the timed cache holds a member list, it is copied into a new list and each
                // member gets a sort key from its display name. Otherwise members are rebuilt from
                // GroupFacade.
                if (obj != null) {
                    List<ChatMember> listMember = new ArrayList<>();
                    listMember.addAll((List<ChatMember>) obj);
                    for (ChatMember member : listMember) {
                        member.setRemark(UserManager.getInstance().getSortKey(member.getDisplayName()));
                    }
                    members.clear();
                    members.addAll(listMember);
                } else {
                    // Each MemberProfile becomes a ChatMember, and its sort key is built from
                    // getUrl().
                    ImmutableList<MemberProfile> infoList = GroupFacade.getInstance().getGroupMembers(groupId);
                    members.clear();
                    for (MemberProfile info : infoList) {
                        ChatMember member = new ChatMember(info);
                        member.setRemark(UserManager.getInstance().getSortKey(info.getUrl()));
                        members.add(member);
                    }
                }
                // Sorting happens on the cache queue before the adapter receives the vector.
                sortMembers(members);
                GroupInfoFacade.getInstance().updateFlag(groupId, true, null);
                // The adapter may only be touched on the UI thread, so the dialog dismissal and
                // the adapter refresh are posted there.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialogHelper.dismissDialog();
                        memberAdapter.setMembers(members);
                        memberAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Orders members by remark, which holds the sort key, ignoring case; for example "li" sorts
     * before "Wang". Every member needs a non-null remark, or compare throws.
     */
    protected void sortMembers(List<ChatMember> list) {
        Collections.sort(list, new Comparator<ChatMember>() {

            public int compare(ChatMember o1, ChatMember o2) {
                return o1.getRemark().compareToIgnoreCase(o2.getRemark());
            }
        });

    }

    /**
     * Runs at the front of the cache queue, on the same thread that fills members, so the merge
     * does not interleave with a reload.
     */
    private void applyMemberChanges() {
        ChatCacheManager.getInstance().postAtFront(new Runnable() {
            @Override
            public void run() {
                for (FlaggedEvent info : memberChanges) {
                    // Each change is matched to members by user id. A match gets targetId from
                    // lastSeen and alias from the status value as text; for example, status value
                    // 2 becomes "2". Changes with no matching member are dropped.
                    for (ChatMember member : members) {
                        if (member.getUserId() == info.getId()) {
                            member.setTargetId(info.getLastSeen());
                            member.setAlias(info.getStatus().getValue() + "");
                        }
                    }
                }
                // Clearing the batch makes memberChanges empty again, which lets the session
                // handler accept the next batch.
                memberChanges.clear();
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Guards against the adapter not yet existing when a batch arrives.
                        if (memberAdapter != null) {
                            memberAdapter.setMembers(members);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onPopListItemClick(int id, ListItem menuItem, int position) {
        // Only id 1, the remove item, is handled; other ids do nothing. The search popup is closed
        // so the confirm dialog is not hidden behind it.
        switch (id) {
            case 1:
                showKickOutConfirm(groupId, deleteId, deleteName);
                if (memberPresenter != null) {
                    memberPresenter.close();
                }
                break;
        }
    }

    private void showKickOutConfirm(final long groupId, final long memberId, String name) {
        RoundOkCancelDialog commonDialog = new RoundOkCancelDialog(getActivityContext());
        // Colour 0 is fully transparent, so only the dialog's own rounded layout shows.
        commonDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // The member's name fills the format placeholder in the confirm text.
        commonDialog.setMessageText(String.format(getString(R.string.remove_from_group_confirm), name));
        commonDialog.setPositiveButton(getString(R.string.confirm_choose), new RoundOkCancelDialog.OnPositiveClickListener() {
            @Override
            public void onPositive(RoundOkCancelDialog dialog) {
                requestKickOutMembers(groupId, memberId);
            }
        });
        commonDialog.setCancelButton(getString(R.string.cancel), dialog -> dialog.dismiss());
        commonDialog.show();
    }

    public void requestKickOutMembers(long groupId, long memberId) {
        LoadingDialogHelper.showDialog(this);
        // The member id travels as decimal text; for example, id 42 is sent as "42".
        IdTextData facadeData = new IdTextData(groupId, String.valueOf(memberId));
        GroupInfoFacade.getInstance().sendRequest(new MessageListener() {
            @Override
            public void onMessage(BaseMessage resultMessage) {
                LoadingDialogHelper.dismissDialog();
                // On success the whole list is reloaded instead of removing the row locally.
                if (resultMessage.isSuccess()) {
                    refreshMembers();
                } else {
                    // Known result codes map to specific toasts; any other code goes to
                    // ResponseErrors.
                    switch (resultMessage.getResult()) {
                        case 5:
                            ToastUtil.showToastResource(GroupMemberActivity.this, R.string.response_parameter_error);
                            break;
                        case 1002:
                            ToastUtil.showToastResource(GroupMemberActivity.this, R.string.group_not_exist);
                            break;
                        case 1005:
                            ToastUtil.showToastResource(GroupMemberActivity.this, R.string.not_group_member);
                            break;
                        case 1006:
                            ToastUtil.showToastResource(GroupMemberActivity.this, R.string.cannot_kick_out_myself);
                            break;
                        case 1101:
                            ToastUtil.showToastResource(GroupMemberActivity.this, R.string.alert_kick_out_failed_no_permission);
                            break;
                        default:
                            ResponseErrors.showErrorMessage(GroupMemberActivity.this, resultMessage);
                            break;
                    }
                }
            }
        }, facadeData);
    }

    @Override
    protected ChatPacketHandler createLoaderConfig() {
        return new GroupMemberDataListener();
    }

    /**
     * An inner class, so it shares memberChanges with the activity and can start
     * applyMemberChanges.
     */
    private class GroupMemberDataListener extends AbstractSessionHandler {
        @Override
        public void onMemberListUpdated(GroupSnapshot holder) {
            // A batch is taken only when none is pending, it has items, and its first item has a
            // positive flag. Only the first item is checked. memberChanges is cleared after
            // applying, so a batch arriving while one is pending is not used.
            if (memberChanges.isEmpty() && !holder.getItems().isEmpty()
                    && holder.getItems().get(0).getLastSeen() > 0L) {
                memberChanges.clear();
                memberChanges.addAll(holder.getItems());
                applyMemberChanges();
            }
        }
    }
}
