/*
 * Lists group members as transfer candidates, grouped under role headers: admins, and then group
 * members or, for channel groups, subscribers. A header shows where a row's role label differs
 * from the one above it. The status line shows online, the alias or a relative time, and the
 * current user's row is overridden by the app's own online flag. A badge marks the owner, super
 * admins and admins from GroupInfoFacade queries. Tapping a row reports the member to the
 * GroupTransferListener, and setMembersWithKeyword swaps the data and the highlight keyword
 * together.
 */
package com.dorlavo.im.group.adapter;

import android.text.TextUtils;
import android.view.View;

import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.facade.RequestDispatcher;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.model.membership.MemberRole;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.group.holder.TransferGroupHolder;
import com.dorlavo.im.group.model.ChatMember;
import com.dorlavo.im.group.transfer.GroupTransferListener;
import com.dorlavo.im.mainview.ShanLiaoActivity;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.TimeFormatUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.basequickadapter.BaseQuickAdapter;

import java.util.List;

/**
 * 群成员列表的列表适配器
 *
 */
public class TransferGroupMemberAdapter extends BaseQuickAdapter<ChatMember,TransferGroupHolder> {
    /**
     * The group id passed to every GroupInfoFacade badge query.
     */
    public final long groupId;
    /**
     * Sets the label for non-manager rows: subscriber for CHANNEL_GROUP, group member otherwise.
     */
    private GroupType groupType;
    private GroupTransferListener listener;
    private String keyword = "";

    public void setListener(GroupTransferListener listener) {
        this.listener = listener;
    }
    public TransferGroupMemberAdapter(int layoutResId, List<ChatMember> data, long gid,GroupType groupType) {
        super(layoutResId, data);
        this.groupId = gid;
        this.groupType = groupType;
    }
    @Override
    protected void convert(TransferGroupHolder baseViewHolder, final ChatMember chatMember) {
        // This text is replaced below by the name with the fallback applied.
        baseViewHolder.tvContactName.setText(chatMember.getDisplayName());
        // Uses the dispatcher's name unless the member has its own non-empty display name.
        String displayName = RequestDispatcher.getInstance().getDisplayName(chatMember.getId());
        if(!TextUtils.isEmpty(chatMember.getDisplayName())){
            displayName = chatMember.getDisplayName();
        }
        baseViewHolder.ivPortrait.loadUrlWithName(AvatarUrls.buildUrl(chatMember.getChat().getDescription()), displayName);

        // The header decision compares this row's label with that of mData[position-1], so rows
        // with the same role must be next to each other. For [manager, manager, member] the
        // headers fall on rows 0 and 2.
        int position = baseViewHolder.getAdapterPosition();
        if(position>0){
            String right;
            if(chatMember.getChat().getRank()== MemberRole.MANAGER){
                right = mContext.getString(R.string.admin);
            } else {
                right = mContext.getString(groupType==GroupType.CHANNEL_GROUP?R.string.channel_subscriber:R.string.transfer_group_group_member);
            }
            String preRight;
            if(mData.get(position-1).getChat().getRank()==MemberRole.MANAGER){
                preRight = mContext.getString(R.string.admin);
            } else {
                preRight = mContext.getString(groupType==GroupType.CHANNEL_GROUP?R.string.channel_subscriber:R.string.transfer_group_group_member);
            }
            if(right.equals(preRight)){
                baseViewHolder.catalog.setVisibility(View.GONE);
            } else {
                baseViewHolder.catalog.setText(right);
                baseViewHolder.catalog.setVisibility(View.VISIBLE);
            }
        } else{
            // The first row always shows its header.
            String right;
            if(chatMember.getChat().getRank()== MemberRole.MANAGER){
                right = mContext.getString(R.string.admin);
            } else {
                right = mContext.getString(groupType==GroupType.CHANNEL_GROUP?R.string.channel_subscriber:R.string.transfer_group_group_member);
            }
            baseViewHolder.catalog.setText(right);
            baseViewHolder.catalog.setVisibility(View.VISIBLE);
        }
        baseViewHolder.tvContactName.setText(displayName);
        // isChecked shows online in the theme color. Otherwise a non-empty alias is shown, and
        // failing that a relative time formatted from getTargetId, both in the hint color.
        if(chatMember.isChecked()){
            baseViewHolder.tvContactStatus.setText(R.string.chat_state_online);
            baseViewHolder.tvContactStatus.setTextColor(ViewMediaUtils.getColorValue(R.color.common_main_theme));
        }else{
            if(!StringUtils.isEmpty(chatMember.getAlias())){
                baseViewHolder.tvContactStatus.setText(chatMember.getAlias());
                baseViewHolder.tvContactStatus.setTextColor(ViewMediaUtils.getColorValue(R.color.transfer_note_hint));
            }else{
                String when = TimeFormatUtil.formatRelativeTime(mContext.getResources(), chatMember.getTargetId());
                baseViewHolder.tvContactStatus.setText(when);
                baseViewHolder.tvContactStatus.setTextColor(ViewMediaUtils.getColorValue(R.color.transfer_note_hint));
            }
        }

        AppUtils.highlightKeyword(baseViewHolder.tvContactName, keyword);

        // The current user's row ignores the status chosen above and uses
        // ShanLiaoActivity.isMyselfOnline instead.
        if(chatMember.getId() == ChatHistoryStore.getInstance().getCurrentUserId()){
            if(ShanLiaoActivity.isMyselfOnline){
                baseViewHolder.tvContactStatus.setText(R.string.chat_state_online);
                baseViewHolder.tvContactStatus.setTextColor(ViewMediaUtils.getColorValue(R.color.common_main_theme));
            }else{
                baseViewHolder.tvContactStatus.setText(R.string.chat_state_not_online);
                baseViewHolder.tvContactStatus.setTextColor(ViewMediaUtils.getColorValue(R.color.transfer_note_hint));
            }
        }

        // The first matching check wins: the owner flag, then the super admin label when
        // isBlockedBy holds, then the admin label when isPinnedIn holds. With no match the badge
        // is hidden, so a recycled row does not keep an old badge.
        if (GroupInfoFacade.getInstance().isGroupOwner(groupId,chatMember.getId())) {
            ViewMediaUtils.setViewsVisible(true, new View[]{baseViewHolder.tvGroupOwnerFlag});
            baseViewHolder.tvGroupOwnerFlag.setText(R.string.group_owner_flag);
        } else if(GroupInfoFacade.getInstance().isBlockedBy(groupId,chatMember.getId())){
            ViewMediaUtils.setViewsVisible(true, new View[]{baseViewHolder.tvGroupOwnerFlag});
            baseViewHolder.tvGroupOwnerFlag.setText(R.string.super_admin);
        } else if (GroupInfoFacade.getInstance().isPinnedIn(groupId,chatMember.getId())) {
            ViewMediaUtils.setViewsVisible(true, new View[]{baseViewHolder.tvGroupOwnerFlag});
            baseViewHolder.tvGroupOwnerFlag.setText(R.string.admin);
        } else {
            ViewMediaUtils.setViewsVisible(false, new View[]{baseViewHolder.tvGroupOwnerFlag});
        }

        baseViewHolder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                // Sends getDisplayName() itself, not the fallback name.
                listener.onGroupTransferUserSelected(chatMember.getDisplayName(), chatMember.getId());
            }
        });
    }

    /**
     * 提供适配器使用多关键字命中
     */
    public void setMembersWithKeyword(List<ChatMember> result, String keyword) {
        // The keyword is set before setNewData so the rebinding it causes highlights with the new
        // keyword.
        this.keyword = keyword;
        this.setNewData(result);
    }
}
