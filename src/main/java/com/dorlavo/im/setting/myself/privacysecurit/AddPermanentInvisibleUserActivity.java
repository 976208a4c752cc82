/*
 * Lets the user pick contacts and add them, in one server request, to an access rule built from
 * the current last-active-time visibility setting. The base pager shows a conversation list on
 * page 0 and a contact list on page 1. The contact fragment reports its selection count through
 * onSelectUpdate, which sets the numbered title and enables the "next" right button. On each tab
 * switch the base class calls setRightEnable, which shows the button image only on the contact
 * tab. Tapping the button sends the selected user IDs, shows a loading dialog, and then either
 * closes the screen or shows a toast.
 */
package com.dorlavo.im.setting.myself.privacysecurit;

import android.support.v4.app.Fragment;
import android.view.View;

import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableSet;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.f.o.a.b.b.b.entity.AccessRule;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.notify.NotifySettings;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.group.model.GroupMember;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;

import java.util.HashSet;
import java.util.List;

public class AddPermanentInvisibleUserActivity extends BaseSessionAndContactTabActivity implements PermanentInvisibleContactListFragment.OnSelectUpdateListener {
    private PermanentInvisibleConversationListFragment conversationFragment;
    private PermanentInvisibleContactListFragment contactFragment;

    /**
     * Last count reported by the contact fragment. setRightEnable(true) reuses it to restore the
     * numbered title when the user comes back to the contact tab.
     */
    private int selectedCount = 0;

    @Override
    protected boolean isSearchShown() {
        return true;
    }

    @Override
    protected void onSearchClick(View view) {
        // getCurrentPage returns -1 when the base class has no pager, and then nothing is shown.
        // Page 0 opens the conversation list's menu and any higher page opens the contact list's
        // menu.
        int page = getCurrentPage();

        if (page >= 0) {
            if (page == 0) {
                if (conversationFragment != null) {
                    conversationFragment.showPopMenu(rootLayout, navigationBarLayout);
                }
            } else {
                if (contactFragment != null) {
                    contactFragment.showPopMenu(rootLayout, navigationBarLayout);
                }
            }
        }
    }

    @Override
    protected void setupBackButton() {
        super.setupBackButton();
        // Runs after the base back-button setup, so the right button starts with its image and
        // text hidden and the title unnumbered.
        initRightButtonAndTitle();
    }

    @Override
    protected String getNavigationTitle() {
        return getString(R.string.permanent_invisible_member_title);
    }

    @Override
    public void setRightEnable(boolean enable) {
        // When disabled, the title falls back to count 0, which also greys and disables the
        // button. For example, with 3 contacts selected the contact tab shows the numbered title,
        // while the conversation tab shows the plain one.
        getRightButton().getBgImageView().setVisibility(enable ? View.VISIBLE : View.GONE);
        updateTitle(enable ? selectedCount : 0);
    }

    @Override
    protected boolean isRightEnabledFor(Fragment currentFragment) {
        return currentFragment != null && currentFragment instanceof PermanentInvisibleContactListFragment;
    }

    @Override
    protected boolean isSwipeBackEnabledFor(Fragment currentFragment) {
        return currentFragment != null && currentFragment instanceof PermanentInvisibleConversationListFragment;
    }

    @Override
    protected Fragment createSessionFragment() {
        // Each fragment is created on first use and cached. The pager's getItem, onSearchClick and
        // onRightButtonClick therefore all reach the same instance.
        if (conversationFragment == null) {
            conversationFragment = PermanentInvisibleConversationListFragment.newInstance();
        }
        return conversationFragment;
    }

    @Override
    protected Fragment createContactFragment() {
        if (contactFragment == null) {
            contactFragment = PermanentInvisibleContactListFragment.newInstance();
        }
        // The listener is set on every call, including when the cached instance is returned.
        contactFragment.setListener(this);

        return contactFragment;
    }

    protected void initRightButtonAndTitle() {
        getRightButton().getBgImageView().setVisibility(View.GONE);
        getRightButton().getTextView().setVisibility(View.GONE);
        updateTitle(0);
    }

    private void updateTitle(int selectedCount) {
        // A count of 0 gives the plain title and the disabled icon. Any other count, for example
        // 2, formats the title with 2 and enables the light icon.
        if (selectedCount == 0) {
            setShanliaoTitle(getString(R.string.permanent_invisible_member_title));
            updateRightButton(false);
        } else {
            setShanliaoTitle(getString(R.string.permanent_invisible_member_title_with_number_suffix, selectedCount));
            updateRightButton(true);
        }
    }

    private void updateRightButton(boolean enable) {
        getRightButton().getBgImageView().setImageResource(enable ? R.drawable.icon_next_light_default : R.drawable.icon_next_light_disable);
        setRightButtonEnable(enable);
    }

    @Override
    protected void onRightButtonClick() {
        if (contactFragment != null) {
            List<GroupMember> contactList = contactFragment.getSelectedContacts();
            // With nothing selected the user only gets a toast, and no request is sent.
            if (contactList.isEmpty()) {
                ToastUtil.showToast(this, getString(R.string.no_choose_contact));
                return;
            }

            // Maps each selected member to its source user ID. toSet keeps one copy of repeated
            // IDs.
            ImmutableSet<Long> targetIds = FluentIterable.from(contactList).transform(
                    new Function<GroupMember, Long>() {
                        @Override
                        public Long apply(GroupMember accountBO) {
                            return accountBO.getSource().getUserId();
                        }
                    }
            ).toSet();

            LoadingDialogHelper.showDialog(getActivityContext());
            // Casts the store's notify settings to NotifySettings and passes its current
            // visibility, the target IDs and a new empty set.
            AccessRule request = new AccessRule(((NotifySettings) ChatHistoryStore.getInstance().getNotifySettings()).getLastActiveTimeVisibility(), targetIds, new HashSet<Long>());
            RequestDispatcher.getInstance().buildAccessRequest(new MessageListener() {
                @Override
                public void onMessage(BaseMessage response) {
                    // The dialog is dismissed first, whatever the result.
                    LoadingDialogHelper.dismissDialog();
                    long result = response.getResult();
                    // 0 closes the screen and then toasts success. 5 has its own toast. Every
                    // other code goes to ResponseErrors.
                    switch ((int) result) {
                        case 0: // success
                            finishIfNotFinishing();
                            ToastUtil.showToast(AddPermanentInvisibleUserActivity.this, getString(R.string.add_success));
                            break;

                        case 5:
                            ToastUtil.showToast(AddPermanentInvisibleUserActivity.this, getString(R.string.add_black_list_illegal_argument));
                            break;

                        default:
                            ResponseErrors.showErrorMessage(AddPermanentInvisibleUserActivity.this, response);
                    }
                }
            }, request);
        }
    }

    @Override
    public void onSelectUpdate(int number) {
        // Stored before the title is redrawn, so setRightEnable can reuse the count later.
        this.selectedCount = number;
        updateTitle(number);
    }
}
