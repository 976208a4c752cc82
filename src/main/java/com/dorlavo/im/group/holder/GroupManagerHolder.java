/*
 * Shows the group's managers as a vertical list of rows, with a count label above them. The
 * constructor finds the list container and count label inside the given root and empties the list.
 * bindManagers hides the whole root for channel groups. Otherwise it sets the count and inflates
 * one row per member through createMemberView, which fills avatar, name, online status and role
 * label and tags the row with its member. A row tap reads that member back from the tag and hands
 * it to the MemberSelectListener. The inherited bind is empty, so data only enters through
 * bindManagers.
 */
package com.dorlavo.im.group.holder;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.f.o.a.b.b.a.d.ContactGroupMember;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.n.group.GroupInfo;
import com.alsara.corefeatures.model.group.GroupType;
import com.dorlavo.im.R;
import com.dorlavo.im.utils.ContactUtils;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.GroupSettingItemView.SettingItemType;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.util.List;

public class GroupManagerHolder extends GroupSettingHolder {

    private LinearLayout container;
    private TextView managerCountText;

    private MemberSelectListener listener;

    /**
     * Both views are looked up under rootView, so a root without those ids leaves the fields null
     * and bindManagers then does nothing.
     */
    public GroupManagerHolder(LinearLayout rootView, Activity activity, GroupType groupType, MemberSelectListener listener) {
        super(rootView, activity, groupType);

        this.listener = listener;
        this.container = (LinearLayout)rootView.findViewById(R.id.llGroupInfoManager);
        this.managerCountText = (TextView)rootView.findViewById(R.id.tvManagerCount);
        clearMembers();
    }

    public void clearMembers() {
        if (container != null) {
            container.removeAllViews();
        }
    }

    @Override
    @Deprecated
    public void bind(GroupInfo groupInfo, boolean isOwner, boolean isAdmin, boolean isManager) {
    }

    public void bindManagers(List<ContactGroupMember> members) {
        if (container != null && managerCountText != null) {

            if (groupType == GroupType.CHANNEL_GROUP) {
                // INVISIBLE keeps the panel's space in the layout, unlike GONE.
                rootView.setVisibility(View.INVISIBLE);
            } else {
                rootView.setVisibility(View.VISIBLE);

                // Old rows are removed first, so rebinding replaces the list rather than appending
                // to it.
                container.removeAllViews();
                int labelResId = groupType == GroupType.CHANNEL_GROUP ? R.string.channel_manager_count : R.string.group_manager_count;
                // A null list counts as zero: null or an empty list shows a count of 0, and the
                // method then returns without adding rows.
                managerCountText.setText(activity.getString(labelResId, (members == null ? 0 : members.size())));

                if (members == null || members.isEmpty()) {
                    return;
                }

                // Each row gets full width and a fixed height of 56 dp converted to pixels; one
                // params object is shared by all rows.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        ViewMediaUtils.dpToPx(56.0F));
                for (int i = 0; i < members.size(); i++) {
                    View itemView = createMemberView(members.get(i));
                    container.addView(itemView, lp);
                }
            }
        }
    }

    @Override
    public void onItemClick(SettingItemType type, View view) {
    }


    public interface MemberSelectListener {
        void onMemberSelected(ContactGroupMember member);
    }

    /**
     * The member is stored as the view's tag, and the click handler reads it back from the clicked
     * view instead of capturing the parameter.
     */
    public View createMemberView(ContactGroupMember member) {
        // Inflated with a null parent, so the row's layout params come from addView in
        // bindManagers.
        View convertView = activity.getLayoutInflater().inflate(R.layout.item_network_group_member, null, false);

        MemberViewHolder holder = new MemberViewHolder(convertView);
        convertView.setTag(member);
        // The avatar URL is built from the member's nickname, while the remark serves as both the
        // fallback text and the displayed name.
        holder.avatar.loadUrlWithName(AvatarUrls.getAvatarUrl(member.getNickname()), member.getRemark());
        holder.nameText.setText(member.getRemark());
        bindStatus(member, holder.statusText);
        holder.groupOwnerFlag.setText(roleLabel(member.getLevel()));

        convertView.setOnClickListener(v -> {
            ContactGroupMember tag = (ContactGroupMember) v.getTag();
            // Taps are ignored when no listener was given.
            if (listener != null) {
                listener.onMemberSelected(tag);
            }
        });

        return convertView;
    }

    /**
     * Looks up the four row views once per inflated row; the holder itself is not kept on the
     * view.
     */
    final class MemberViewHolder {
        CustomRoundImage avatar;
        TextView nameText;
        TextView statusText;
        TextView groupOwnerFlag;

        public MemberViewHolder(View convertView) {
            avatar = (CustomRoundImage) convertView.findViewById(R.id.ivPortrait);
            nameText = (TextView) convertView.findViewById(R.id.tvMemberName);
            statusText = (TextView) convertView.findViewById(R.id.tvOnlineStatus);
            groupOwnerFlag = (TextView) convertView.findViewById(R.id.tvGroupOwnerFlag);
        }
    }

    /**
     * The owner level gets the group-owner label only for NORMAL_GROUP, and the creator label for
     * every other group type. Levels not named below get the ordinary-member label.
     */
    private String roleLabel(ContactGroupMember.MemberLevel level) {
        String res;
        switch (level) {
            case GROUP_OWER:
                if (groupType == GroupType.NORMAL_GROUP) {
                    res = activity.getString(R.string.group_owner_flag);
                } else {
                    res = activity.getString(R.string.creator);
                }
                break;
            case SUPER_ADMIN:
                res = activity.getString(R.string.super_manager);
                break;
            case NORMAL_ADMIN:
                res = activity.getString(R.string.manager);
                break;
            default: {
                res = activity.getString(R.string.normarl_member);
                break;
            }
        }
        return res;
    }

    /**
     * Three outcomes are possible. Admins and the current user get the online label and color.
     * Otherwise a positive join time is shown through formatOnlineTime in grey, and zero or a
     * negative value shows the not-online label in grey.
     */
    private void bindStatus(ContactGroupMember item, TextView statusText) {
        // admins and the current user are always shown as online
        if (item.isAdmin() || item.getId() == ChatHistoryStore.getInstance().getCurrentUserId()) {
            statusText.setTextColor(ViewMediaUtils.getColorValue(R.color.color_contact_status_online));
            statusText.setText(R.string.chat_state_online);
        } else {
            if (item.getJoinTime() > 0) {
                statusText.setText(ContactUtils.formatOnlineTime(activity, item.getJoinTime()));
                statusText.setTextColor(ViewMediaUtils.getColorValue(R.color.color_999999));
            } else {
                statusText.setText(R.string.chat_state_not_online);
                statusText.setTextColor(ViewMediaUtils.getColorValue(R.color.color_999999));
            }
        }
    }

}
