/*
 * Searches the device's address book contacts after they are matched with server data, and shows
 * each with a relation button. onCreate reads the address book and asks ContactSearchManager to
 * prefetch. On success, the callback replaces contacts with entries built from the address book
 * and the response. Searches filter that list into filteredContacts, onResultsLoaded wraps each as
 * a PhoneContactResult, and createResultHolder draws rows with a letter header and an added, add
 * or invite button. Tapping a registered contact's row opens its detail screen, and the button
 * sends a friend request or an SMS invite.
 */
package com.dorlavo.im.contact.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.android.util.UserManager;
import com.lanvevo.f.config.ServerConfig;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.app.ContactListEntry;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.bot.type.FriendStatus;
import com.lanvevo.enums.friend.FriendEnums;
import com.lanvevo.f.o.a.b.b.a.d.ContactMapHolder;
import com.alsara.corefeatures.model.settings.AccountInfo;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.contact.search.result.PhoneContactResult;
import com.dorlavo.im.contact.search.result.SearchResult;
import com.dorlavo.im.contact.verify.SendApplyAppContactActivity;
import com.dorlavo.im.personal.NewPersonDetailActivity;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ContactUtils;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ViewMediaUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchPhoneContactActivity extends BaseSearchActivity {
    /**
     * Empty until the prefetch callback succeeds, so searches before then find nothing.
     */
    private List<ContactListEntry> contacts = new ArrayList<>();
    /**
     * Current matches in display order, indexed by adapter position in the section helpers.
     */
    private List<ContactListEntry> filteredContacts = new ArrayList<>();

    @Override
    protected SearchResult.ResultType getDefaultMode() {
        return SearchResult.ResultType.PHONE_CONTACT;
    }

    @Override
    protected int getSearchHintRes() {
        return R.string.search_phone_contacts;
    }

    @Override
    protected boolean isLengthRuleEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the base screen is set up before the request starts.
        updateSwitchModeViews();
    }

    private void updateSwitchModeViews() {
        List bookUsers = ContactUtils.loadPhoneContacts();
        ContactSearchManager.getInstance().prefetchRooms(new MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {
                if (message.isSuccess()) {
                    // contacts is replaced only on success. A failed response leaves the previous
                    // list, which is empty at first.
                    contacts = ContactListEntry.buildContactList(bookUsers, (ContactMapHolder) message);
                }
            }
        }, bookUsers);
    }

    @Override
    protected void clearAllResults() {
        super.clearAllResults();
        filteredContacts.clear();
    }

    @Override
    protected void onSearchKeyword(String keyword) {
        this.filteredContacts.clear();
        if (!TextUtils.isEmpty(keyword)) {
            for (ContactListEntry listEntry : contacts) {
                String name = listEntry.getName();
                String account = listEntry.getAccount();
                final String sign = listEntry.getSignature();
                // Which fields are searched depends on whether the entry has a signature.
                if (sign.isEmpty()) {
                    if (!(name.toUpperCase().contains(keyword.toUpperCase())
                            || UserManager.getInstance().toPinyin(name).toUpperCase().startsWith(keyword.toUpperCase())
                            || account.contains(keyword))) {
                        continue;
                    }
                    this.filteredContacts.add(listEntry);
                } else {
                    // With a signature, the account is not searched. The signature is matched the
                    // same way as the name: substring in any case, or pinyin prefix.
                    if (!(name.toUpperCase().contains(keyword.toUpperCase())
                            || UserManager.getInstance().toPinyin(name).toUpperCase().startsWith(keyword.toUpperCase())
                            || sign.toUpperCase().contains(keyword.toUpperCase())
                            || UserManager.getInstance().toPinyin(sign).toUpperCase().startsWith(keyword.toUpperCase()))) {
                        continue;
                    }
                    this.filteredContacts.add(listEntry);
                }
            }
        }
        // The adapter refresh is posted to the UI thread.
        ThreadUtils.runOnUiThread(() -> updateUi());
    }

    @Override
    protected void onResultBound(SearchResult result) {
        if (result instanceof PhoneContactResult) {
            hideKeyboard();
            ContactListEntry contacts = ((PhoneContactResult) result).getEntry();
            // Entries with relation NOT_METOO_USER, and null entries, do nothing on tap.
            if (contacts != null && FriendStatus.NOT_METOO_USER != contacts.getRelation()) {
                Optional<AccountInfo> optional = RequestDispatcher.getInstance().findGroupInfo(contacts.getUserId());
                // Opens the detail screen only when findGroupInfo returns the user and
                // isSelected() is false. Otherwise it shows a toast.
                if (optional.isPresent() && !optional.get().isSelected()) {
                    gotoActivity(NewPersonDetailActivity.getStartIntent(getActivityContext(), contacts.getUserId(), contacts.getSignature(), FriendEnums.FriendSource.ADDRESS_BOOK));
                    finish();
                } else {
                    showToast("this user not in memory cache or database");
                }
            }
        }
    }

    @Override
    protected void onResultsLoaded(List<SearchResult> results) {
        if (!filteredContacts.isEmpty()) {
            for (int i = 0; i < filteredContacts.size(); i++) {
                results.add(new PhoneContactResult(filteredContacts.get(i)));
            }
        }
    }

    @Override
    protected ViewHolder createResultHolder(View view, SearchResult result, int position) {
        PhoneContactViewHolder viewHolder;
        if (result instanceof PhoneContactResult) {
            if (view == null) {
                viewHolder = new PhoneContactViewHolder();
                viewHolder.rootView = LayoutInflater.from(activityContext).inflate(R.layout.item_choose_contact, null);
                viewHolder.rootView.setTag(this);
                View v = viewHolder.rootView;
                viewHolder.displayNameView = v.findViewById(R.id.tv_display_name);
                viewHolder.firstAlphaView = v.findViewById(R.id.tv_first_alpha);
                viewHolder.dividerView = v.findViewById(R.id.divide_line);
                viewHolder.mobileView = v.findViewById(R.id.tv_mobile);
                viewHolder.statusView = v.findViewById(R.id.tv_status);
                viewHolder.markView = v.findViewById(R.id.tv_mark);
                v.setTag(viewHolder);
            } else {
                viewHolder = (PhoneContactViewHolder) view.getTag();
            }

            final ContactListEntry contacts = ((PhoneContactResult) result).getEntry();

            // A header is shown when this row is the first index whose index letter matches its
            // own. The lookup returns -1 when none matches.
            int phoneSection = getSectionForPosition(position);
            int phonePosition = getPositionForSection(phoneSection);

            if (position == phonePosition) {
                viewHolder.firstAlphaView.setVisibility(View.VISIBLE);
                viewHolder.firstAlphaView.setText(ContactUtils.getIndexLetter(contacts.getIndexLetter()));
            } else {
                viewHolder.firstAlphaView.setVisibility(View.GONE);
            }

            viewHolder.displayNameView.setText(contacts.getName());
            // When a signature exists, the mark is shown and the signature replaces the account on
            // the second line.
            if (StringUtils.isEmpty((CharSequence) contacts.getSignature())) {
                viewHolder.markView.setVisibility(View.GONE);
                viewHolder.mobileView.setText(contacts.getAccount());
            } else {
                viewHolder.markView.setVisibility(View.VISIBLE);
                viewHolder.mobileView.setText(contacts.getSignature());
            }
            // Both lines are highlighted, but only for a non-empty keyword.
            if (!TextUtils.isEmpty(keyword)) {
                setSearchedWordHighlight(viewHolder.displayNameView, keyword);
                setSearchedWordHighlight(viewHolder.mobileView, keyword);
            }

            FriendStatus status = contacts.getRelation();
            // A missing or unlisted relation hides the button with INVISIBLE, which keeps its
            // layout space.
            if (status != null) {
                viewHolder.statusView.setVisibility(View.VISIBLE);
                switch (status) {
                    case FRIEND:
                        viewHolder.statusView.setText(R.string.added);
                        viewHolder.statusView.setTextColor(ViewMediaUtils.getColorValue(R.color.color_333333));
                        viewHolder.statusView.setBackgroundResource(R.color.common_transparent_color);
                        break;
                    case NOT_FRIEND:
                        viewHolder.statusView.setText(R.string.add);
                        viewHolder.statusView.setTextColor(ViewMediaUtils.getColorValue(R.color.white));
                        viewHolder.statusView.setBackgroundResource(R.drawable.bg_add_phone_contact_can_add);
                        break;
                    case NOT_METOO_USER:
                        viewHolder.statusView.setText(R.string.invite);
                        viewHolder.statusView.setTextColor(ViewMediaUtils.getColorValue(R.color.white));
                        viewHolder.statusView.setBackgroundResource(R.drawable.bg_add_phone_contact_can_add);
                        break;
                    default:
                        viewHolder.statusView.setVisibility(View.INVISIBLE);
                }
            } else {
                viewHolder.statusView.setVisibility(View.INVISIBLE);
            }

            // The relation is read again at click time. NOT_FRIEND opens the request screen for a
            // result. NOT_METOO_USER sends an SMS invite carrying the current user's name and the
            // base URL. FRIEND does nothing.
            viewHolder.statusView.setOnClickListener(v -> {
                switch (contacts.getRelation()) {
                    case NOT_FRIEND:
                        gotoActivityForResult(SendApplyAppContactActivity.getStartIntent(this, contacts.getUserId(), contacts.getName(), FriendEnums.FriendSource.ADDRESS_BOOK), 1001);
                        break;
                    case NOT_METOO_USER:
                        SystemUtils.sendSms(getActivityContext(), contacts.getAccount(), getString(R.string.sms_send_invite, ChatHistoryStore.getInstance().getUserName(), ServerConfig.getBaseUrl()));
                    default:
                        break;
                }
            });

            return viewHolder;
        }
        return super.createResultHolder(view, result, position);
    }

    public void setSearchedWordHighlight(TextView item, String matchedWord) {
        AppUtils.highlightKeyword(item, matchedWord);
    }

    public int getSectionForPosition(int position) {
        // Returns the header letter as its char code.
        return ContactUtils.getIndexLetter(filteredContacts.get(position).getIndexLetter()).charAt(0);
    }

    public int getPositionForSection(int section) {
        // The loop is bounded by getCount() but reads filteredContacts, so results must hold
        // exactly these entries in order. It returns -1 when no row has the letter.
        for (int i = 0; i < getCount(); i++) {
            ContactListEntry v = filteredContacts.get(i);

            String indexLetter = ContactUtils.getIndexLetter(v.getIndexLetter());

            final char firstChar = indexLetter.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Child views are looked up once at inflation and reused on every rebind.
     */
    final class PhoneContactViewHolder extends ViewHolder {

        private TextView firstAlphaView;
        private TextView displayNameView;
        private TextView markView;
        private TextView mobileView;
        private TextView statusView;
        private View dividerView;
    }
}
