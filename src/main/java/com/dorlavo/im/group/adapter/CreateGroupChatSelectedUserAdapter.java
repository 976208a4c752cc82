/*
 * Shows the chips of people picked while creating a group chat; each chip wraps either a
 * GroupMember or a contact request. addFirstMember pins one chip at index 0, and the insert
 * methods then add at index 1, so that chip stays first until clearSelection. Tapping a chip asks
 * the unselect listener to drop it, unless the chip is the current user. Removal first tries chip
 * equality, then falls back to comparing the wrapped contact's id.
 */
package com.dorlavo.im.group.adapter;

import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.f.o.a.b.b.a.d.ContactListHolder;
import com.lanvevo.app.ChatHistoryStore;
import com.dorlavo.im.R;
import com.dorlavo.im.group.chipsedit.ChipItem;
import com.dorlavo.im.group.model.GroupMember;
import com.dorlavo.im.widget.basequickadapter.BaseQuickAdapter;
import com.dorlavo.im.widget.basequickadapter.BaseViewHolder;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.util.List;

public class CreateGroupChatSelectedUserAdapter extends BaseQuickAdapter<ChipItem, BaseViewHolder> {

    /**
     * This is non-null while a first member is pinned; the insert methods read it to choose index
     * 0 or 1.
     */
    private ChipItem lastAdded;

    public CreateGroupChatSelectedUserAdapter(int layoutResId, List<ChipItem> data) {
        super(layoutResId, data);
    }

    private OnUnSelectUserListener unSelectListener;

    public void setUnSelectListener(OnUnSelectUserListener unSelectListener) {
        this.unSelectListener = unSelectListener;
    }

    /**
     * Unlike the insert methods, this does not call notifyDataSetChanged.
     */
    public void addFirstMember(GroupMember contact) {
        lastAdded = new ChipItem(contact);
        mData.add(0, lastAdded);
    }


    @Override
    protected void convert(BaseViewHolder helper, ChipItem item) {
        // A member's avatar comes from its source account's formatted text and its label from the
        // nickname. A request's avatar comes from its remark text and its label from the contact's
        // display name. Any other contact type leaves the row's views as they were last bound.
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
        // A chip whose user id or request id equals the current user's id ignores taps, so the
        // current user's own chip cannot be unselected this way. A chip holding any other content
        // type always reaches the listener.
        helper.itemView.setOnClickListener(v -> {
            if (unSelectListener != null) {
                if (contact instanceof GroupMember) {
                    if (((GroupMember) contact).getUserId() != ChatHistoryStore.getInstance().getCurrentUserId()) {
                        unSelectListener.onUnSelectUser(item);
                    }
                } else if (contact instanceof ContactListHolder.ContactRequestItem) {
                    if (((ContactListHolder.ContactRequestItem) contact).getId() != ChatHistoryStore.getInstance().getCurrentUserId()) {
                        unSelectListener.onUnSelectUser(item);
                    }
                } else {
                    unSelectListener.onUnSelectUser(item);
                }

            }

        });
    }


    public void removeSelectedUser(ChipItem bean) {
        // If the chip itself is in the list by ChipItem equality, it is removed directly.
        // Otherwise, contacts of the same class are compared by user id or by request id.
        if (mData.contains(bean) == true) {
            mData.remove(bean);
            notifyDataSetChanged();
        } else {
            for (int i = 0; i < mData.size(); i++) {
                Object dataContact = bean.getContact();
                Object contact = mData.get(i).getContact();
                if (dataContact.getClass() == contact.getClass()) {
                    if (dataContact instanceof GroupMember) {
                        GroupMember user1 = (GroupMember) dataContact;
                        GroupMember user2 = (GroupMember) contact;
                        if (user1.getUserId() == user2.getUserId()) {
                            mData.remove(i);
                        }
                    } else if (dataContact instanceof ContactListHolder.ContactRequestItem) {
                        ContactListHolder.ContactRequestItem user1 = (ContactListHolder.ContactRequestItem) dataContact;
                        ContactListHolder.ContactRequestItem user2 = (ContactListHolder.ContactRequestItem) contact;
                        if (user1.getId() == user2.getId()) {
                            mData.remove(i);
                        }
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    public void removeMember(GroupMember contact) {
        if (contact != null) {
            // The contact is wrapped in a new chip; removeSelectedUser falls back to id matching
            // when that chip is not equal to a stored one.
            removeSelectedUser(new ChipItem(contact));
        }
    }

    public void removeContactRequest(ContactListHolder.ContactRequestItem request) {
        if (request != null) {
            removeSelectedUser(new ChipItem(request));
        }
    }

    /**
     * 清除选中操作
     */
    public void clearSelection() {
        // Also forgets the first member, so later inserts go to index 0.
        mData.clear();
        lastAdded = null;
        notifyDataSetChanged();
    }

    /**
     * 插入一项
     *
     * @param user
     */
    public void insertMember(GroupMember user) {
        if (user != null) {
            ChipItem chipItem = new ChipItem(user);
            // Index 1 keeps a pinned first member at the front: with lastAdded set and the list
            // [A, B], inserting C gives [A, C, B].
            mData.add(lastAdded == null ? 0 : 1, chipItem);
            notifyDataSetChanged();
        }
    }

    /**
     * 插入一项
     *
     * @param request
     */
    public void insertContactRequest(ContactListHolder.ContactRequestItem request) {
        if (request != null) {
            ChipItem chipItem = new ChipItem(request);
            mData.add(lastAdded == null ? 0 : 1, chipItem);
            notifyDataSetChanged();
        }
    }

    /**
     * 插入一项
     *
     * @param userItem
     */
    public void insertItem(ChipItem userItem) {
        if (userItem != null) {
            mData.add(lastAdded == null ? 0 : 1, userItem);
            notifyDataSetChanged();
        }
    }



    public interface OnUnSelectUserListener {
        void onUnSelectUser(ChipItem user);
    }

}
