/*
 * Binds chip rows showing a GroupMember's or contact request's avatar and name, the same way the
 * create-group selected-user adapter does, but with no tap handling.
 */
package com.dorlavo.im.group.adapter;

import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.f.o.a.b.b.a.d.ContactListHolder;
import com.dorlavo.im.R;
import com.dorlavo.im.group.chipsedit.ChipItem;
import com.dorlavo.im.group.model.GroupMember;
import com.dorlavo.im.widget.basequickadapter.BaseQuickAdapter;
import com.dorlavo.im.widget.basequickadapter.BaseViewHolder;
import com.dorlavo.im.widget.image.CustomRoundImage;

public class SetGroupChatNameAdapter extends BaseQuickAdapter<ChipItem, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, ChipItem item) {
        // A contact of any other type leaves the row's views untouched.
        Object contact = item.getContact();
        if (contact instanceof GroupMember) {
            GroupMember member = (GroupMember) contact;
            CustomRoundImage ivAvatar = helper.getView(R.id.iv_avatar_create_group_chat);
            ivAvatar.loadUrlWithName(AvatarUrls.toAvatarUrl(member.getSource().getFormattedText()), member.getSource().getIdentity().displayName());
            helper.setText(R.id.tv_user_name_create_group_chat, member.getNickname());
        } else if (contact instanceof ContactListHolder.ContactRequestItem) {
            ContactListHolder.ContactRequestItem mItem = (ContactListHolder.ContactRequestItem) contact;
            CustomRoundImage ivAvatar = helper.getView(R.id.iv_avatar_create_group_chat);
            ivAvatar.loadUrlWithName(AvatarUrls.toAvatarUrl(mItem.getRemarkText()), mItem.getContact().displayName());
            helper.setText(R.id.tv_user_name_create_group_chat, mItem.getContact().displayName());

        }
    }


    /**
     * Passes layout id 0 and no data to the base adapter; being protected, only subclasses or
     * classes in this package can construct it.
     */
    protected SetGroupChatNameAdapter() {
        super(0, null);
    }
}
