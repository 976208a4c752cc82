/*
 * Specializes the group detail screen for discussion groups. The superclass is given the
 * DISCUSS_GROUP type, and the two init hooks install a GroupInfoHeaderHolder in the llHead view
 * and a DiscussSettingsHolder in the settings container. The quit dialog's title and confirm
 * message are both formatted from the group type's label. The settings holder reports row actions
 * to the inner QuitGroupCallback. Its valid-time handler opens a duration dialog and, once a value
 * is chosen, sends quitGroup with that value while a loading dialog is shown.
 */
package com.dorlavo.im.group.holder;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvevo.facade.GroupFacade;
import com.alsara.corefeatures.model.group.GroupType;
import com.dorlavo.im.R;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.group.GroupUtils;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.DateUtils;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.popup.OnItemClickListener;

public class DiscussGroupHolder extends GroupDetailHolder implements View.OnClickListener, OnItemClickListener {

    public DiscussGroupHolder(View rootView, Activity activity, long groupId, long groupSettings) {
        super(rootView, activity, groupId, groupSettings, GroupType.DISCUSS_GROUP);
    }

    @Override
    protected void initHeadHolder() {
        headHolder = new GroupInfoHeaderHolder(rootView.findViewById(R.id.llHead), activity, getGroupType());
    }

    @Override
    protected void initSettingsHolder() {
        settingsHolder = new DiscussSettingsHolder((LinearLayout) rootView.findViewById(R.id.llGroupInfoSettings), activity, getGroupType(), new QuitGroupCallback());
    }

    @Override
    protected String getExitTitle() {
        return getStringFormatted(R.string.dialog_title_groupinfo_setting_quit_group, AppUtils.getGroupTypeLabel(getGroupType()));
    }

    @Override
    protected String getQuitConfirmMessage() {
        return getStringFormatted(R.string.quit_normal_group_confirm, AppUtils.getGroupTypeLabel(getGroupType()));
    }

    /**
     * Left empty, so tapping the avatar does nothing on this screen.
     */
    @Override
    protected void onAvatarClick() {
    }


    private class QuitGroupCallback extends GroupActionListener implements DiscussSettingsHolder.DiscussSettingsCallback {
        @Override
        public void onValidTimeClick() {
            // The hour count between the group's end and start times is handed to the dialog as
            // its starting value.
            long hours = DateUtils.hoursBetween(groupInfo.getEndTime(), groupInfo.getStartTime());
            // The value picked in the dialog goes straight to quitGroup together with groupId.
            GroupUtils.showMuteDialog(activity, (hour) -> {
                LoadingDialog.show(activity, false);
                GroupFacade.getInstance().quitGroup((response) -> {
                    if (response.isSuccess()) {
                        // On success the member-refresh hook runs with null instead of a list.
                        onMembersRefreshed(null);
                    } else {
                        ToastUtil.showToast(activity, ResponseErrors.getErrorMessage(activity, response));
                    }
                    // Dismissal follows both branches, so the loading dialog opened above is
                    // closed whatever the response.
                    LoadingDialog.dismiss();
                }, groupId, hour);
            }, hours);
        }
    }
}
