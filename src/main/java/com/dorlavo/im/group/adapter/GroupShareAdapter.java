/*
 * Lists groups for a share or forward picker, using one layout for every row. Each row shows the
 * group's portrait, name and intro text, plus a pinned marker. When the name is empty, a preview
 * built by GroupNameUtils is shown instead. A tap passes the group's muted flag, id, displayed
 * name and notice value to the hosting activity if it implements ForwardGroupSelector; otherwise
 * the tap does nothing.
 */
package com.dorlavo.im.group.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevo.facade.GroupFacade;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.forward.ForwardGroupSelector;
import com.dorlavo.im.chat.widget.text.NameTextBinder;
import com.dorlavo.im.group.GroupNameUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.util.List;

public class GroupShareAdapter extends BaseAdapter {
    private Activity activity;
    private List<GroupInfo> groups = null;

    public GroupShareAdapter(Activity activity, List<GroupInfo> groups) {
        this.activity = activity;
        this.groups = groups;
    }

    public void setGroups(List<GroupInfo> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    class GroupShareViewHolder {
        CustomRoundImage portrait;
        TextView nameText;
        RelativeLayout contentLayout;
        ImageView certificationIcon;
        TextView introText;
    }

    @Override
    public int getCount() {
        // groups must not be null here.
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        // This always returns 0, never the GroupInfo, so callers of getItem cannot get the group
        // from it.
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One layout for every row, so a recycled view always carries a GroupShareViewHolder.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        return getShareView(view, position);
    }

    private View getShareView(View view, int position) {
        GroupShareViewHolder holder;
        // A new row inflates the layout and stores its views on the tag; recycled rows reuse them.
        if (view == null) {
            holder = new GroupShareViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.item_groups_for_share, null);
            holder.portrait = (CustomRoundImage) view.findViewById(R.id.ivPortrait);
            holder.nameText = (TextView) view.findViewById(R.id.tvGroupName);
            holder.contentLayout = (RelativeLayout) view.findViewById(R.id.rlContent);
            holder.certificationIcon = (ImageView) view.findViewById(R.id.ivCertification);
            holder.introText = (TextView) view.findViewById(R.id.tvGroupIntroduction);
            view.setTag(holder);
        } else {
            holder = (GroupShareViewHolder) view.getTag();
        }

        final GroupInfo group = groups.get(position);
        holder.portrait.loadUrlWithName(group.getNotice(),group.getGroupName());
        // Fall back to a generated name when the group has none
        if (!StringUtils.isEmpty((CharSequence) group.getGroupName())) {
            NameTextBinder.bindName(group.getGroupName(), holder.nameText);
        } else {
            NameTextBinder.bindName(GroupNameUtils.buildGroupNamePreview(group.getGroupId()), holder.nameText);
        }

        if (!TextUtils.isEmpty(group.getAvatarUrl())) {
            holder.introText.setText(group.getAvatarUrl());
        } else {
            holder.introText.setText(R.string.group_profile_not_set);
        }

        // Hidden when not pinned, so a recycled row does not keep the icon.
        if (group.isPinned()) {
            holder.certificationIcon.setImageResource(R.drawable.icon_tips_create_robot_ow);
            holder.certificationIcon.setVisibility(View.VISIBLE);
        } else {
            holder.certificationIcon.setVisibility(View.GONE);
        }

        // Read back from the TextView after binding, so the selector receives the generated
        // preview name when the group has none.
        final String title = holder.nameText.getText().toString();
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hosts that are not a ForwardGroupSelector get no action on tap.
                if (activity instanceof ForwardGroupSelector) {
                    // getGroup falls back to a default group when none is stored.
                    boolean muted = GroupFacade.getInstance().getGroup(group.getGroupId()).isMuted();
                    ((ForwardGroupSelector) activity).onSelectedGroup(muted, group.getGroupId(), title, group.getNotice());
                }
            }
        });

        return view;
    }

}
