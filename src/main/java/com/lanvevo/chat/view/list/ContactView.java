/*
 * List view callbacks for an added group entry and for the sending permissions of a selected item.
 */
package com.lanvevo.chat.view.list;

import com.lanvevo.f.n.group.GroupInfo;
import com.lanvevo.g.chatroom.SendingState;

public interface ContactView {

    void onItemAdded(GroupInfo groupInfo);

    void onItemSelected(SendingState.SendingPermissions sendingPermissions);
}
