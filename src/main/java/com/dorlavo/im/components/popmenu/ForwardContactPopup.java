/*
 * Contact search used on the forward screen. Tapping a friend or a stranger reports that user to
 * the hosting ForwardActivity instead of opening a chat. The search and list come from
 * SearchResultPopMenu.
 */
package com.dorlavo.im.components.popmenu;

import android.app.Activity;

import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.f.o.a.b.b.a.d.ContactListHolder;
import com.dorlavo.im.chat.forward.ForwardActivity;
import com.dorlavo.im.contact.search.ContactSearchManager;
import com.dorlavo.im.group.model.GroupMember;
import com.dorlavo.im.utils.ToastUtil;

public class ForwardContactPopup extends SearchResultPopMenu {
    public ForwardContactPopup(Activity activity) {
        super(activity);
    }

    /**
     * The hosting activity must be a ForwardActivity, or the cast throws. The mute state, id,
     * display name and formatted text go to onSelectedUser.
     */
    @Override
    protected void onFriendClicked(GroupMember member) {
        boolean isMuted = ChatMessageFacade.getInstance().isMuted(member.getUserId());
        ((ForwardActivity) activity).onSelectedUser(isMuted, member.getUserId(), member.getSource().getIdentity().displayName(), member.getSource().getFormattedText());
        hide(false);
    }

    @Override
    protected void handleStrangerClick(ContactListHolder.ContactRequestItem item) {
        // The selection is reported only after the stranger's room is confirmed joined. On failure
        // the toast shows the returned message and the popup stays open.
        ContactSearchManager.getInstance().ensureJoinedRoom(activity, item, ((joined, errorMessage) -> {
            if (joined) {
                boolean isMuted = ChatMessageFacade.getInstance().isMuted(item.getId());
                ((ForwardActivity) activity).onSelectedUser(isMuted, item.getId(), item.getContact().displayName(), item.getRemarkText());
                hide(false);
            } else {
                ToastUtil.showToast(activity, errorMessage);
            }
        }));
    }
}
