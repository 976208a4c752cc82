/*
 * Context menu for conversation rows, holding the owning fragment. Private and secured
 * conversations go to the fragment's addToBlacklist before the menu closes, and group
 * conversations only close it.
 */
package com.dorlavo.im.components.popmenu;

import com.dorlavo.im.message.ConversationInfo;
import com.dorlavo.im.setting.myself.privacysecurit.PermanentInvisibleConversationListFragment;

public

class ConversationMessageMenu extends ChatSessionSearchPopup {
    PermanentInvisibleConversationListFragment fragment;

    public ConversationMessageMenu(PermanentInvisibleConversationListFragment fragment) {
        // The popup is built on the fragment's activity, so the fragment must already be attached
        // when this is constructed.
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    @Override
    public void openGroupChat(final ConversationInfo item) {
       hide(false);
    }

    @Override
    public void openPrivateChat(final ConversationInfo item) {
        fragment.addToBlacklist(item);
        hide(false);
    }
    
    @Override
    public void openSecuredChat(final ConversationInfo item) {
    	fragment.addToBlacklist(item);
    	hide(false);
    }
}
