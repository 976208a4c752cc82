/*
 * Configures the shared group-detail screen for normal groups: a fixed exit-dialog title with no
 * type label, an editable avatar, and member invitation left to GroupDetailHolder.
 */
package com.dorlavo.im.group.holder;

import android.app.Activity;
import android.view.View;

import com.alsara.corefeatures.model.group.GroupType;
import com.dorlavo.im.R;
import com.dorlavo.im.widget.popup.OnItemClickListener;

public class NormalGroupHolder extends GroupDetailHolder implements View.OnClickListener, OnItemClickListener {
    public NormalGroupHolder(View rootView, Activity activity, long groupId, long sourceId) {
        super(rootView, activity, groupId, sourceId, GroupType.NORMAL_GROUP);
    }

    @Override
    protected String getExitTitle() {
        return getStringFormatted(R.string.exit_group_dialog_title);
    }

    @Override
    protected void inviteMembers() {
        // Only delegates, so the parent's invitation flow runs unchanged.
        super.inviteMembers();
    }

    @Override
    protected boolean isAvatarEditable() {
        return true;
    }
}
