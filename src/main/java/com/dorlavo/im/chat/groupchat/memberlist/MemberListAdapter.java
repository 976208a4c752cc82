/*
 * Binds a list of CallInfo members to item views inflated from item_group_chat_member. Each item
 * shows a portrait, a status icon chosen by the member's history value, and spacer widths that
 * depend on its position. The adapter holds the given list reference, and setMembers only swaps
 * it. The caller must therefore call notifyDataSetChanged afterwards, as
 * MemberListDrawer.updateMembers does. Clicks and long presses on each item's root layout go to
 * the MemberActionListener passed to the constructor.
 */
package com.dorlavo.im.chat.groupchat.memberlist;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.call.CallInfo;
import com.alsara.lib.behind.client.util.StringUtil;
import com.dorlavo.im.R;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.util.List;

final class MemberListAdapter extends RecyclerView.Adapter<MemberListAdapter.MemberViewHolder> {

    /**
     * getItemCount calls size() on this list, so a null list throws once the RecyclerView asks for
     * the count.
     */
    private List<CallInfo> members;
    private final MemberActionListener listener;

    MemberListAdapter(List<CallInfo> List, MemberActionListener listener) {
        this.members = List;
        this.listener = listener;
    }

    public void setMembers(List<CallInfo> List) {
        members = List;
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    public void bindMember(MemberViewHolder holder, int position) {
        final CallInfo member = members.get(position);
        String avatarUrl = AvatarUrls.getAvatarUrl(member.getPeerId());
        // The portrait is reloaded only when the shown name or URL differs from the member's, so
        // rebinding a recycled view to the same member does not reload the image.
        if (!StringUtil.isEqual(member.getPeerName(), holder.portrait.getName())
                || !StringUtil.isEqual(holder.portrait.getURL(), avatarUrl)) {
            holder.portrait.loadUrlWithName(avatarUrl, member.getPeerName());
        }

        // ONLINE and IN_ROOM show statusIcon with different drawables, ON_AIR shows only
        // audioStatusIcon, and any other value hides both. Every branch sets both icons'
        // visibility because a recycled holder still carries the previous item's state.
        switch (member.getHistory()) {
            case ONLINE: {
                holder.audioStatusIcon.setVisibility(View.GONE);
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setImageResource(R.drawable.chat_on_line);
                break;
            }
            case IN_ROOM: {
                holder.audioStatusIcon.setVisibility(View.GONE);
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setImageResource(R.drawable.chat_on_group);
                break;
            }
            case ON_AIR: {
                holder.statusIcon.setVisibility(View.GONE);
                holder.audioStatusIcon.setVisibility(View.VISIBLE);
                holder.audioStatusIcon.setImageResource(R.drawable.avatar_audio_icon);
                break;
            }
            default: {
                holder.statusIcon.setVisibility(View.GONE);
                holder.audioStatusIcon.setVisibility(View.GONE);
                break;
            }
        }
        // The certificate badge is hidden on every bind, whatever the member.
        holder.certIcon.setVisibility(View.GONE);
        applyMargins(holder, position);
        bindClickListeners(holder, member);
    }

    private void applyMargins(MemberViewHolder holder, int position) {
        // The first item gets 16dp on the left and 8dp on the right, the last gets 8dp and 16dp,
        // and inner items get 8dp on both sides. With a single item, position 0 is also the last,
        // and the first-item values win, giving 16dp left and 8dp right.
        if (position == 0 || position == getItemCount() - 1) {
            setViewWidth(holder.leftMargin, position == 0 ? ViewMediaUtils.dpToPx(16.0F) : ViewMediaUtils.dpToPx(8.0F));
            setViewWidth(holder.rightMargin, position == 0 ? ViewMediaUtils.dpToPx(8.0F) : ViewMediaUtils.dpToPx(16.0F));
        } else {
            setViewWidth(holder.leftMargin, ViewMediaUtils.dpToPx(8.0F));
            setViewWidth(holder.rightMargin, ViewMediaUtils.dpToPx(8.0F));
        }
    }

    private void setViewWidth(View view, int widthPx) {
        // Each spacer view is optional in the layout, and a missing one is skipped.
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = widthPx;
            view.setLayoutParams(params);
        }
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_chat_member, parent, false);
        return new MemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position) {
        bindMember(holder, position);
    }

    /**
     * Looks up the item's subviews once per inflated view. leftMargin and rightMargin are spacer
     * views whose widths applyMargins sets.
     */
    class MemberViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout rootLayout;
        private final CustomRoundImage portrait;
        private final ImageView statusIcon;
        private final ImageView audioStatusIcon;
        private final View leftMargin;
        private final View rightMargin;
        private final ImageView certIcon;

        public MemberViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rlRoot);
            portrait = (CustomRoundImage) itemView.findViewById(R.id.ivPortrait);
            statusIcon = (ImageView) itemView.findViewById(R.id.statusIcon);
            audioStatusIcon = (ImageView) itemView.findViewById(R.id.audioStatusIcon);
            leftMargin = itemView.findViewById(R.id.leftMargin);
            rightMargin = itemView.findViewById(R.id.rightMargin);
            certIcon = (ImageView)itemView.findViewById(R.id.ivCerInfo);
        }
    }

    /**
     * Each bind installs new listeners that capture this position's member, replacing those left
     * from the holder's previous item.
     */
    private void bindClickListeners(MemberViewHolder holder, final CallInfo member) {
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMemberClick(member, v);
            }
        });

        holder.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onMemberLongClick(member);
                // Returning true consumes the long press, so no click is fired after it.
                return true;
            }
        });
    }
}
