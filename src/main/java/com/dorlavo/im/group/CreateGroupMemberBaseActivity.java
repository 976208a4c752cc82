/*
 * Supplies empty default hooks for adding and removing members and contacts, for refreshing send
 * state and for the right button; CreateGroupChatActivity overrides them. Here getCheckedContact
 * and getSearchText return null.
 */
package com.dorlavo.im.group;

import com.lanvevo.f.o.a.b.b.a.d.ContactListHolder.ContactRequestItem;
import com.dorlavo.im.group.model.GroupMember;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;

import java.util.List;

public class CreateGroupMemberBaseActivity extends ShanLiaoActivityWithCreate {

    public void addMembers(GroupMember member) {

    }

    @Override
    protected void onRightButtonClick() {

    }

    public void removeMembers(GroupMember member) {

    }

    public void refreshSendUI() {

    }

    public List<ContactRequestItem> getCheckedContact() {
        return null;
    }

    public void addContact(ContactRequestItem item) {
    }

    public void removeContact(ContactRequestItem contact) {
    }

    public String getSearchText() {
        return null;
    }
}
