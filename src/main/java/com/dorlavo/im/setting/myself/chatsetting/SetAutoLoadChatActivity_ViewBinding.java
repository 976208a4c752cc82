/*
 * Binds the two Switch fields of SetAutoLoadChatActivity to their views by id and clears them
 * again on unbind.
 */
package com.dorlavo.im.setting.myself.chatsetting;

import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlavo.im.R;

public class SetAutoLoadChatActivity_ViewBinding implements Unbinder {
    private SetAutoLoadChatActivity target;

    public SetAutoLoadChatActivity_ViewBinding(SetAutoLoadChatActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is not a Switch.
        target.sbPrivateChat = Utils.findRequiredViewAsType(source, R.id.sbPrivateChat, "field 'sbPrivateChat'", Switch.class);
        target.sbGroupChat = Utils.findRequiredViewAsType(source, R.id.sbGroupChat, "field 'sbGroupChat'", Switch.class);
    }

    @Override
    public void unbind() {
        SetAutoLoadChatActivity target = this.target;
        // A second unbind throws, since target is set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sbPrivateChat = null;
        target.sbGroupChat = null;
    }
}
