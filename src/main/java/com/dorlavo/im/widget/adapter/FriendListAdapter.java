/*
 * Lists friends as rows with an avatar, an emoji-aware name, a status line and an optional
 * certification badge, reusing rows through FriendViewHolder. A search keyword stored on the
 * adapter is passed to the status binding and highlighted in the name. Tapping a row reports the
 * member's source user id to an OnSecuredItemClickListener when one is set.
 */
package com.dorlavo.im.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.f.sync.ConversationSyncManager;
import com.alsara.lib.behind.client.datamodel.GroupCertificationInfo;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.emoji2.AvatarLoader;
import com.dorlavo.im.group.model.GroupMember;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.CertificationIcons;
import com.dorlavo.im.utils.ContactUtils;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.adapter.base.BaseListAdapter;
import com.dorlavo.im.widget.image.CustomRoundImage;

/**
 * 朋友列表adapter
 */

public class FriendListAdapter extends BaseListAdapter<GroupMember> {

    /**
     * Null until setSearchKeyword is called and read by every getView, so a new keyword reaches a
     * row only when that row is bound again.
     */
    private String searchKeyword;



    public FriendListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FriendViewHolder holder;
        if (convertView == null) {
            holder = new FriendViewHolder();
            convertView = inflater.inflate(R.layout.item_friends, null);
            holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.rlContent);
            holder.avatar = (CustomRoundImage) convertView.findViewById(R.id.ivPortrait);
            holder.statusView = (TextView) convertView.findViewById(R.id.tvContactStatus);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvContactName);
            holder.dividerView = convertView.findViewById(R.id.layoutDivider);
            holder.marginTopView = convertView.findViewById(R.id.marginTopView);
            holder.certificationIcon = (ImageView) convertView.findViewById(R.id.ivCertification);

            convertView.setTag(holder);
        } else {
            holder = (FriendViewHolder) convertView.getTag();
        }

        final GroupMember member = getItem(position);
        // Avatar URL is derived from the source's formatted text, and the source identity's
        // display name goes to both the avatar and the name view.
        holder.avatar.loadUrlWithName(AvatarUrls.getAvatarUrl(member.getSource().getFormattedText()), member.getSource().getIdentity().displayName());
        AvatarLoader.setEmojiText(member.getSource().getIdentity().displayName(), holder.nameView);
        ContactUtils.bindUserStatusWithHint(holder.statusView, member, searchKeyword);

        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at tap time, so a listener set after rows were bound
                // still receives taps; with none set a tap does nothing.
                if (itemClickListener != null) {
                    itemClickListener.onSecuredItemClick(member.getSource().getUserId());
                }
            }
        });

        // Only the first row shows the top margin view; every other row hides it.
        ViewMediaUtils.setViewsVisible(position == 0, holder.marginTopView);

        // Certification is loaded from ConversationSyncManager by the member's user id; a null
        // result is treated the same as not certified.
        GroupCertificationInfo info = ConversationSyncManager.getInstance().loadConversation(member.getUserId());
        if (info == null || !info.isCertified()) {
            // Without a badge the name may grow to 220dp; with the badge visible it is capped at
            // 160dp, 60dp narrower.
            holder.nameView.setMaxWidth(ViewMediaUtils.dpToPx(220.0F));
            holder.certificationIcon.setVisibility(View.GONE);
        } else {
            holder.nameView.setMaxWidth(ViewMediaUtils.dpToPx(160.0F));
            // Maps the certification detail's icon value to a drawable resource id.
            int icon = CertificationIcons.getCertificateIcon(info.getDetail().getIcon());
            holder.certificationIcon.setVisibility(View.VISIBLE);
            holder.certificationIcon.setImageResource(icon);
        }

        // Runs after the name text is set above, so it works on this row's name.
        AppUtils.highlightKeyword(holder.nameView, searchKeyword);

        return convertView;
    }

    /**
     * Replaces any earlier listener; passing null stops tap reports.
     */
    public void setOnSecuredItemClickListener(OnSecuredItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Receives the user id taken from the tapped member's source.
     */
    public interface OnSecuredItemClickListener {
        public void onSecuredItemClick(long userId);
    }

    private OnSecuredItemClickListener itemClickListener;

    public void setSearchKeyword(String keyword) {
        this.searchKeyword = keyword;
    }

    private static class FriendViewHolder {
        CustomRoundImage avatar;
        TextView nameView;
        TextView statusView;
        View dividerView;
        View marginTopView;
        ImageView certificationIcon;
        RelativeLayout contentLayout;
    }

}
