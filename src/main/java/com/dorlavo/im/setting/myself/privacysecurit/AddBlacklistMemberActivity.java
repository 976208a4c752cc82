/*
 * Screen for picking people to add to the blacklist, built on BaseSessionAndContactTabActivity
 * with a conversation tab and a contact tab. The contact fragment reports its selection count
 * through onSelectUpdate, and updatePageState uses that count to set the title and the next
 * button. The next button is enabled only on the contact tab. It collects the selected contacts'
 * user ids, asks for confirmation and sends an ADD_INTO_BLACKLIST request; on success it opens
 * MyBlacklistActivity and closes this screen.
 */
package com.dorlavo.im.setting.myself.privacysecurit;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableSet;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.core.logic.api.data.response.policy.PolicyEnums;
import com.lanvevo.f.o.a.b.b.b.entity.UserSelection;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.group.chipsedit.ChipItem;
import com.dorlavo.im.group.model.GroupMember;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;

import java.util.Collections;
import java.util.List;

public class AddBlacklistMemberActivity extends BaseSessionAndContactTabActivity implements AddContactIntoBlacklistFragment.SelectUpdateListener {
    private AddContactIntoBlacklistFragment contactFragment;
    private AddConversationIntoBlacklistFragment conversationFragment;
    /**
     * Latest count from the contact fragment; setRightEnable uses it to restore the title when the
     * button is enabled again.
     */
    private int selectedCount = 0;
    private Fragment currentFragment;
    private BlacklistSearchPopup selectionHelper;

    @Override
    protected String getNavigationTitle() { return getString(R.string.add_black_member_title);}

    @Override
    protected void setupBackButton() {
        super.setupBackButton();
        // This hides the right button and resets the title; the right button is
        // made after setupBackButton returns, so here it does nothing and setRightEnable(false)
        // (BaseSessionAndContactTabActivity.onCreate) sets the same state.
        hideRightButton();
    }

    @Override
    protected boolean isRightEnabledFor(Fragment tabFragment) {
        // As a side effect, this remembers the tab being asked about, and onSearchClick uses it to
        // pick which list to search.
        currentFragment = tabFragment;
        // Only the contact tab enables the next button.
        return tabFragment != null && tabFragment instanceof AddContactIntoBlacklistFragment;
    }

    @Override
    protected boolean isSwipeBackEnabledFor(Fragment tabFragment) {
        return tabFragment != null && tabFragment instanceof AddConversationIntoBlacklistFragment;
    }

    @Override
    protected boolean isSearchShown() {
        return true;
    }

    @Override
    protected void onSearchClick(View v) {
        // The popup is created once and reused.
        if(selectionHelper == null){
            selectionHelper = new BlacklistSearchPopup(this);
        }
        // Before any tab has been recorded, search falls back to the conversation list.
        if(currentFragment == null || currentFragment instanceof AddConversationIntoBlacklistFragment) {
            selectionHelper.showSessions(conversationFragment.getConversations());
        } else if(currentFragment instanceof AddContactIntoBlacklistFragment) {
            selectionHelper.showContacts(contactFragment.getContacts());
        }
        selectionHelper.show(rootLayout, navigationBarLayout);
    }

    protected void hideRightButton() {
        if (getRightButton() != null) {
            getRightButton().getBgImageView().setVisibility(View.GONE);
            getRightButton().getTextView().setVisibility(View.GONE);
            // Resets the title and disables the next button, as for zero selections.
            updatePageState(0);
        }
    }

    private void updatePageState(int selectedCount) {
        // For example, 0 selected gives the plain title and a disabled icon, while 3 selected
        // formats the suffixed title with 3 and enables the button.
        if(selectedCount == 0){
            setShanliaoTitle(getString(R.string.add_black_member_title));
            updateNextButton(false);
        } else {
            setShanliaoTitle(getString(R.string.add_black_member_title_with_number_suffix, selectedCount));
            updateNextButton(true);
        }
    }

    private void updateNextButton(boolean enabled) {
        // The icon and the enabled state are switched together.
        getRightButton().getBgImageView().setImageResource(enabled ? R.drawable.icon_next_light_default : R.drawable.icon_next_light_disable);
        setRightButtonEnable(enabled);
    }

    @Override
    protected Fragment createSessionFragment() {
        // Each fragment is created once, and later calls return the same instance.
        if(conversationFragment == null){
            conversationFragment = AddConversationIntoBlacklistFragment.newInstance();
        }
        return conversationFragment;
    }

    @Override
    protected Fragment createContactFragment() {
        if(contactFragment == null){
            contactFragment = AddContactIntoBlacklistFragment.newInstance();
        }
        // The listener is set on every call, including when the existing instance is returned.
        contactFragment.setSelectUpdateListener(this);
        return contactFragment;
    }

    @Override
    protected void onRightButtonClick() {
        if(contactFragment != null) {
            List<ChipItem> selectedItems = contactFragment.getSelectedItems();
            // Reverses the returned list in place before mapping, and toSet keeps the first
            // occurrence of each id. For example, items for users 4, 7, 9 give the ids {9, 7, 4},
            // and users 1, 2, 1 give {1, 2}.
            Collections.reverse(selectedItems);
            ImmutableSet<Long> selectedIds = FluentIterable.from(selectedItems).transform(new Function<ChipItem, Long>() {
                @Override
                public Long apply(ChipItem input) {
                    return extractUserId(input);
                }

                public Long extractUserId(ChipItem chipItem){
                    // Each chip's contact must be a GroupMember, or the cast throws.
                    return ((GroupMember)chipItem.getContact()).getUserId();
                }
            }).toSet();
            if(selectedIds.isEmpty()) {
                ToastUtil.showToast(this, getString(R.string.no_choose_contact));
            } else {
                final CommonDialog confirmDialog = new CommonDialog(getActivityContext());
                confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
                confirmDialog.setTitle(getString(R.string.title_add_to_blacklist));
                confirmDialog.setMessage(getString(R.string.content_add_to_blacklist));
                // The request is sent only after OK; cancel just dismisses the dialog.
                confirmDialog.setConfirmButton(getString(R.string.ok), dialog -> sendEditBlacklistRequest(selectedIds));
                confirmDialog.setCancelButton(getString(R.string.cancel), dialog -> dialog.dismiss());
                confirmDialog.show();
            }
        }
    }

    public void sendEditBlacklistRequest(ImmutableSet<Long> selection) {
        // Wraps the ids with the ADD_INTO_BLACKLIST state; the loading dialog stays up until the
        // reply arrives.
        UserSelection dismissGroupAdmin = new UserSelection(selection, PolicyEnums.PolicyState.ADD_INTO_BLACKLIST);
        LoadingDialogHelper.showDialog(getActivityContext());
        RequestDispatcher.getInstance().sendBlacklistUpdate(new MessageListener() {
            @Override
            public void onMessage(BaseMessage paramBaseMessage1) {
                LoadingDialogHelper.dismissDialog();
                // On success the blacklist screen opens with a slide animation and this one
                // finishes; on failure the error is shown and this screen stays open.
                if (paramBaseMessage1.isSuccess()) {
                    ToastUtil.showToast(AddBlacklistMemberActivity.this,getString(R.string.blacklist_join_success_prompt));
                    Intent intent = new Intent(AddBlacklistMemberActivity.this,MyBlacklistActivity.class);
                    startActivity(intent);
                    AddBlacklistMemberActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    finish();
                } else {
                    showToast(ResponseErrors.getErrorMessage(AddBlacklistMemberActivity.this, paramBaseMessage1));
                }
            }
        }, dismissGroupAdmin);

    }

    public void setItemContactCheck(GroupMember contact,boolean paramBoolean) {
        // Does nothing until the contact fragment exists.
        if(contactFragment != null) {
            contactFragment.setItemSelected(contact, paramBoolean);
        }
    }

    @Override
    public void setRightEnable(boolean enable) {
        // Only the icon's visibility changes here. The title shows the stored count when enabled
        // and the plain title otherwise; for example, enabling with 0 selected shows the icon but
        // leaves the button disabled.
        getRightButton().getBgImageView().setVisibility(enable ? View.VISIBLE : View.GONE);
        updatePageState(enable ? selectedCount : 0);
    }

    @Override
    public void onSelectUpdate(int selectedCount) {
        // Stores the count first, so a later setRightEnable(true) restores the same title.
        this.selectedCount = selectedCount;
        updatePageState(selectedCount);
    }
}
