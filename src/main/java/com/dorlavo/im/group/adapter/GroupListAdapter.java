/*
 * Backs the my-groups list for one GroupType. Position 0 is a fixed entry that opens the channel
 * or group naming screen; every later position shows groups[position], so element 0 of the list is
 * never drawn. Tapping a group row opens its chat unless the group is silenced. A long press opens
 * a shared popup whose single entry leads to a confirm dialog. Confirming shows a loading dialog
 * and calls exitGroup, whose callback dismisses it, removes the row, asks the activity to reload
 * and shows a toast chosen from errorMessages.
 */
package com.dorlavo.im.group.adapter;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevo.facade.ChatFacade;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.f.o.a.b.b.b.query.ChannelIdData;
import com.alsara.corefeatures.model.group.GroupType;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.SetGroupChatNameActivity;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.chat.widget.text.NameTextBinder;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.group.share.MyGroupsActivity;
import com.dorlavo.im.group.ui.SetChannelGroupNameActivity;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.image.CustomRoundImage;
import com.dorlavo.im.widget.popup.OnItemClickListener;
import com.dorlavo.im.widget.popup.SettingItemType;
import com.dorlavo.im.widget.popup.AlertListDialog;
import com.dorlavo.im.widget.popup.ListItem;

import java.util.List;

public class GroupListAdapter extends BaseAdapter implements OnItemClickListener {
    /**
     * Type 0 is the create row at position 0; type 1 is every group row.
     */
    private final int normalViewType = 0;
    private final int introViewType = 1;
    private LayoutInflater inflater;
    private MyGroupsActivity activity;
    private List<GroupInfo> groups = null;
    /**
     * Set on each long press and read when the popup entry is chosen, because one popup serves
     * every row.
     */
    private GroupInfo selectedGroup;
    private int selectedPosition;
    private GroupType groupType;
    /**
     * Built on the first long press and reused afterwards.
     */
    private AlertListDialog popupDialog;
    /**
     * Maps exitGroup result codes to string resources; codes not listed fall back to
     * R.string.failed in getErrorMessage.
     */
    private final SparseIntArray errorMessages = new SparseIntArray() {
        {
            put(0, R.string.exit_group_success);
            put(1002, R.string.group_not_exist);
            put(5, R.string.response_parameter_error);
            put(1005, R.string.not_group_member);
            put(1007, R.string.member_not_exist);
        }
    };

    public GroupListAdapter(MyGroupsActivity activity, List<GroupInfo> groups, GroupType groupType) {
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.groups = groups;
        this.groupType = groupType;
    }

    public void setGroups(List<GroupInfo> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Object getItem(int i) {
        return getGroup(i);
    }

    /**
     * No bounds or null check; groups must hold index i.
     */
    public GroupInfo getGroup(int i) {
        return groups.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    // The first row is the entry for creating a new group.
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? normalViewType : introViewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        switch (getItemViewType(position)) {
            case normalViewType:
                view = getNormalView(convertView, position);
                break;
            case introViewType:
                view = getIntroView(convertView, position);
                break;
            // Not reached, since getItemViewType returns only the two types above.
            default:
                view = new View(activity);
                break;
        }
        return view;
    }

    private View getNormalView(View convertView, int position) {
        GroupViewHolder holder = null;
        // The adapter keeps the BaseAdapter default of one view type, so ListView may pass back a
        // group row as convertView. Each builder checks the holder class on the tag and inflates
        // anew when it does not match.
        if (convertView == null || convertView.getTag() instanceof GroupIntroViewHolder) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.item_groups, null);
            holder.setPortrait((CustomRoundImage) convertView.findViewById(R.id.ivPortrait));
            holder.setNameText((TextView) convertView.findViewById(R.id.tvGroupName));
            holder.setContentLayout((RelativeLayout) convertView.findViewById(R.id.rlContent));
            holder.setDivider(convertView.findViewById(R.id.layoutDivider));
            holder.setCertificationIcon((ImageView) convertView.findViewById(R.id.ivCertification));
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // The text and icon depend only on groupType, never on position or group data.
        int resId = groupType == GroupType.CHANNEL_GROUP ? R.string.create_channel_chat_title : R.string.create_group_chat;
        holder.getNameText().setText(activity.getString(resId));

        resId = groupType == GroupType.CHANNEL_GROUP ? R.drawable.icon_contact_channel : R.drawable.icon_contact_group;
        holder.getPortrait().setImageResource(resId);

        holder.getCertificationIcon().setVisibility(View.GONE);

        holder.getContentLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupType == GroupType.CHANNEL_GROUP) {
                    Intent intent = new Intent(activity, SetChannelGroupNameActivity.class);
                    activity.gotoActivity(intent);
                } else {
                    Intent intent = new Intent(activity, SetGroupChatNameActivity.class);
                    activity.gotoActivity(intent);
                }
            }
        });

        // Clears any long-press listener so this row never opens the exit popup.
        holder.getContentLayout().setOnLongClickListener(null);

        return convertView;
    }


    private View getIntroView(View convertView, int position) {
        GroupIntroViewHolder holder = null;
        if (convertView == null || convertView.getTag() instanceof GroupViewHolder) {
            holder = new GroupIntroViewHolder();
            convertView = inflater.inflate(R.layout.item_groups_with_introduction, null);
            holder.portrait = (CustomRoundImage) convertView.findViewById(R.id.ivPortrait);
            holder.nameText = (TextView) convertView.findViewById(R.id.tvGroupName);
            holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.rlContent);
            holder.divider = convertView.findViewById(R.id.layoutDivider);
            holder.certificationIcon = (ImageView) convertView.findViewById(R.id.ivCertification);
            holder.introText = (TextView) convertView.findViewById(R.id.tvGroupIntroduction);
            convertView.setTag(holder);
        } else {
            holder = (GroupIntroViewHolder) convertView.getTag();
        }

        // position indexes groups directly: with four groups, rows 1 to 3 show groups[1] to
        // groups[3].
        GroupInfo group = groups.get(position);
        bindGroupContent(holder, group, position);
        bindIntroView(holder, group, position);

        return convertView;
    }

    private void bindGroupContent(GroupIntroViewHolder holder, GroupInfo group, int position) {
        // For a null entry nothing is rebound.
        if (group != null) {
            // The portrait URL comes from getNotice. The intro text comes from getAvatarUrl, with
            // a placeholder string when that is empty.
            holder.portrait.loadUrlWithName(group.getNotice(), group.getGroupName());
            NameTextBinder.bindName(group.getGroupName(), holder.nameText);
            if (!TextUtils.isEmpty(group.getAvatarUrl())) {
                holder.introText.setText(group.getAvatarUrl());
            } else {
                holder.introText.setText(R.string.group_profile_not_set);
            }

            // Pinned groups show the icon; otherwise it is hidden, so a recycled row does not keep
            // it.
            if (group.isPinned()) {
                holder.certificationIcon.setImageResource(R.drawable.icon_tips_create_robot_ow);
                holder.certificationIcon.setVisibility(View.VISIBLE);
            } else {
                holder.certificationIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * position is the row captured at long press. The callback removes that index only if it is
     * still in range: with 3 entries left, position 3 skips removal.
     */
    private void exitGroup(long groupId, int position) {
        ChannelIdData response = new ChannelIdData(groupId);
        GroupInfoFacade.getInstance().exitGroup(result -> {
            if (result.isSuccess()) {
                // The local chat for the group is deleted only on success.
                ChatFacade.getInstance().deleteChat(groupId);
            }
            // Dismissed on every outcome, closing the loading dialog shown from showQuitDialog.
            LoadingDialogHelper.dismissDialog();
            if (result.isSuccess()) {
                if (groups.size() > position) {
                    groups.remove(position);
                    notifyDataSetChanged();
                    // After the local removal, the activity reloads its list from the database.
                    activity.updateGroupListFromDatabase();
                }

                if (groups.isEmpty()) {
                    activity.showEmptyView();
                }
            }

            // Code 0 gets a success toast naming the group type; any other code uses
            // getErrorMessage.
            switch (result.getResult()) {
                case 0:
                    ToastUtil.showToast(activity, activity.getString(R.string.exit_group_success, AppUtils.getGroupTypeName(groupType)));
                    break;
                default:
                    ToastUtil.showToastResource(activity, getErrorMessage(result.getResult()));
                    break;
            }
        }, response);
    }

    private void bindIntroView(GroupIntroViewHolder holder, GroupInfo group, int position) {
        bindOpenChatListener(holder, group);
        bindLongClickListener(holder, group, position);
    }

    private void bindOpenChatListener(GroupIntroViewHolder holder, GroupInfo group) {
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The silenced state is read at tap time, so it reflects changes made after the
                // row was bound.
                boolean banned = GroupInfoFacade.getInstance().isSilenced(group.getGroupId());
                if (!banned) {
                    Intent intent = new Intent(activity, GroupChatActivity.class);
                    intent.putExtra("INTENT_KEY_GROUPID", group.getGroupId());
                    intent.putExtra("INTENT_KEY_GROUPNAME", group.getGroupName());
                    activity.gotoActivity(intent);
                } else {
                    ToastUtil.showToastResource(activity, R.string.group_is_banned);
                }
            }
        });
    }

    private int getErrorMessage(int errorCode) {
        // Codes not in the map, such as 9999, return R.string.failed.
        return errorMessages.get(errorCode, R.string.failed);
    }

    private void bindLongClickListener(GroupIntroViewHolder holder, GroupInfo group, int position) {
        holder.contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Built once, with a single entry at index 0 and this adapter as its click
                // listener.
                if (popupDialog == null) {
                    popupDialog = new AlertListDialog(activity);
                    popupDialog.clear();
                    popupDialog.addItemWithValue(SettingItemType.NORMAL, activity.getString(R.string.group_exit), 0);
                    popupDialog.setOnItemClickListener(GroupListAdapter.this);
                }

                // Remembered here so onPopListItemClick knows which row was pressed.
                selectedGroup = group;
                selectedPosition = position;
                popupDialog.show();

                // Returning true consumes the long press, so the click does not also fire on
                // release.
                return true;
            }
        });
    }

    @Override
    public void onPopListItemClick(int position, ListItem item, int type) {
        // Index 0 is the popup's only entry, the exit action.
        switch (position) {
            case 0:
                showQuitDialog(selectedGroup, selectedPosition);
                break;
        }
    }


    private void showQuitDialog(final GroupInfo group, final int position) {
        CommonDialog dialog = new CommonDialog(activity);
        // ColorDrawable(0) is fully transparent, so only the dialog's own layout shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setMessage(activity.getString(R.string.quit_normal_group_confirm, AppUtils.getGroupTypeName(groupType)));
        dialog.setTitle(activity.getString(R.string.dialog_title_groupinfo_setting_quit_group, AppUtils.getGroupTypeName(groupType)));
        dialog.setPositiveButton(activity.getString(R.string.quit), new CommonDialog.ConfirmListener() {
            @Override
            public void onConfirm(CommonDialog dialog) {
                // The loading dialog stays up until exitGroup's callback dismisses it.
                LoadingDialogHelper.showDialog(activity);
                exitGroup(group.getGroupId(), position);
            }
        });
        dialog.setNegativeButton(activity.getString(R.string.cancel),
                (dialog1) -> dialog1.dismiss());
        dialog.show();
    }


    /**
     * Holder for group rows. The outer adapter reads its private fields directly, which Java
     * allows for nested classes.
     */
    final static class GroupIntroViewHolder {
        private CustomRoundImage portrait;
        private TextView nameText;
        private RelativeLayout contentLayout;
        private View divider;
        private ImageView certificationIcon;
        private TextView introText;

    }
}
