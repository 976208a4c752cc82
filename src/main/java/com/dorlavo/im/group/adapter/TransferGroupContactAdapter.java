/*
 * Shows the contacts a group can be transferred to, through BaseQuickAdapter's convert callback.
 * Each row shows an avatar, a name (the nickname, or the dispatcher's display name when the
 * nickname is empty), the user status and the current keyword highlighted. Tapping a row sends the
 * nickname and user id to the GroupTransferListener. setContactsWithKeyword swaps the data and the
 * keyword together.
 */
package com.dorlavo.im.group.adapter;

import android.text.TextUtils;
import android.view.View;

import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.facade.RequestDispatcher;
import com.dorlavo.im.group.holder.TransferGroupHolder;
import com.dorlavo.im.group.model.GroupMember;
import com.dorlavo.im.group.transfer.GroupTransferListener;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ContactUtils;
import com.dorlavo.im.widget.basequickadapter.BaseQuickAdapter;

import java.util.List;

/**
 * @desc 选择转让群联系人数据适配器
 */
public class TransferGroupContactAdapter extends BaseQuickAdapter<GroupMember,TransferGroupHolder> {
    private GroupTransferListener listener;
    private String keyword = "";

    public void setListener(GroupTransferListener listener) {
        this.listener = listener;
    }

    public TransferGroupContactAdapter(int layoutResId, List<GroupMember> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(TransferGroupHolder baseViewHolder, final GroupMember member) {
        // This text is replaced below by the name with the fallback applied.
        baseViewHolder.tvContactName.setText(member.getNickname());
        String displayName = RequestDispatcher.getInstance().getDisplayName(member.getUserId());
        String nickName ;
        // An empty nickname falls back to the display name from RequestDispatcher.
        if(TextUtils.isEmpty(member.getNickname())){
            nickName = displayName;
        }else{
            nickName = member.getNickname();
        }
        baseViewHolder.ivPortrait.loadUrlWithName(AvatarUrls.buildUrl(member.getSource().getFormattedText()), member.getSource().getIdentity().displayName());
        baseViewHolder.catalog.setVisibility(View.GONE);
        baseViewHolder.tvContactName.setText(nickName);
        ContactUtils.bindUserStatus(baseViewHolder.tvContactStatus, member);
        baseViewHolder.tvGroupOwnerFlag.setVisibility(View.GONE);

        baseViewHolder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                // Sends getNickname() itself, not the fallback name, so the listener can receive
                // an empty name.
                listener.onGroupTransferUserSelected(member.getNickname(), member.getUserId());
            }
        });

        AppUtils.highlightKeyword(baseViewHolder.tvContactName, keyword);
    }
    /**
     * 提供适配器使用多关键字命中
     */
    public void setContactsWithKeyword(List<GroupMember> result, String keyword) {
        // The keyword is set before setNewData so the rebinding it causes highlights with the new
        // keyword.
        this.keyword = keyword;
        this.setNewData(result);
    }
}
