/*
 * Runs the full-screen search popup of the send-contact screen, which filters two lists supplied
 * by the caller, friends and contact groups, by the typed keyword. setSourceLists has to be called
 * before searching, because onKeywordChanged reads those lists to rebuild matchedFriends and
 * matchedContacts and then refreshes the adapter. The adapter shows a single flat list with
 * matched friends first and matched contacts after them, and it maps each position back to its
 * list by subtracting the friend count. Row clicks and picker-dialog clicks are forwarded to the
 * owning SendContactActivity, and a row click also hides the popup.
 */
package com.dorlavo.im.chat.bottombar;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.android.util.UserManager;
import com.lanvevo.f.n.contact.ContactGroup;
import com.lanvevo.account.ContactAccount;
import com.lanvevo.account.GeneralAccount;
import com.lanvevo.client.service.api.remote.call.response.contact.GroupList;
import com.lanvevo.f.sync.ConversationSyncManager;
import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;
import com.alsara.lib.behind.client.datamodel.CertificationInfo;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.emoji2.AvatarLoader;
import com.dorlavo.im.components.popmenu.SearchPopup;
import com.dorlavo.im.components.popmenu.SpecialPopupWindow;
import com.dorlavo.im.group.model.GroupMember;
import com.dorlavo.im.utils.CertificationIcons;
import com.dorlavo.im.utils.ContactUtils;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.EmptyView;
import com.dorlavo.im.widget.SearchBar;
import com.dorlavo.im.widget.image.CustomRoundImage;
import com.dorlavo.im.widget.popup.AlertListDialog;
import com.dorlavo.im.widget.popup.ListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索联系人弹窗
 */
public class SendContactSearchPopup extends SearchPopup implements AdapterView.OnItemClickListener, com.dorlavo.im.widget.popup.OnItemClickListener {

    /**
     * These view-type ids are returned by getItemViewType, so they must stay in the range 0 to
     * getViewTypeCount() - 1, that is, 0 or 1.
     */
    private final int viewTypeFriend = 0;
    private final int viewTypeContact = 1;

    private SearchResultAdapter searchAdapter;
    /**
     * These are the source lists. setSourceLists replaces them with the caller's own references,
     * so later changes the caller makes to those lists show up in the next search.
     */
    private List<GroupMember> friends = new ArrayList<>();
    private List<ContactGroup> contacts = new ArrayList<>();
    /**
     * These hold the current results. onKeywordChanged replaces both on every call, and the
     * adapter reads them for counts, items and row binding.
     */
    private List<GroupMember> matchedFriends = new ArrayList<>();
    private List<ContactGroup> matchedContacts = new ArrayList<>();

    /**
     * A list dialog whose item clicks come back to this popup through onPopListItemClick.
     */
    private AlertListDialog contactPicker;

    /**
     * The activity supplies the input method service, the inflater and the dialog context.
     * initView uses the inflater and the dialog, so it must run last.
     */
    public SendContactSearchPopup(SendContactActivity parent) {
        this.inputMethodManager = (InputMethodManager) parent
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        this.activity = parent;
        contactPicker = new AlertListDialog(parent);

        this.inflater = LayoutInflater.from(parent);
        initView();
    }

    /**
     * The new lists take effect at the next onKeywordChanged; the rows already on screen are not
     * refreshed here.
     */
    public void setSourceLists(List<GroupMember> friends, List<ContactGroup> contacts){
        this.friends = friends;
        this.contacts = contacts;
    }

    public void initView() {

        View contentView = inflater.inflate(R.layout.activity_search_result, null);

        this.searchBar = (SearchBar) contentView
                .findViewById(R.id.slSearchBar);
        (this.searchBar.getEditTextView()).setHint(R.string.search_for_contacts);

        this.resultList = (ListView) contentView
                .findViewById(R.id.lvResult);
        this.emptyView = (EmptyView) contentView
                .findViewById(R.id.evView);
        this.emptyView
                .setEmptyHintText(R.string.search_chat_record_no_result);
        this.emptyView
                .setEmptyIcon(R.drawable.ml_search_chat_record_no_result);

        this.resultList.setDivider(null);

        this.searchAdapter = new SearchResultAdapter();
        this.resultList.setAdapter(this.searchAdapter);

        // Both dimensions are MATCH_PARENT, so the popup covers its whole parent area. Adjust-pan
        // keeps the window size fixed and pans the content when the soft keyboard opens.
        this.popupWindow = new SpecialPopupWindow(
                contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.popupWindow
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        contactPicker.setOnItemClickListener(this);

        // Taps that reach the root content view close the popup.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendContactSearchPopup.this.close();
            }
        });

        // Row clicks go to onItemClick. bindListeners runs after the search bar, list, empty view
        // and window have all been assigned.
        this.resultList.setOnItemClickListener(this);
        bindListeners();
    }

    @Override
    public void onKeywordChanged(String key) {
        keyword = key;

        // Friends are matched only for a non-empty keyword. An empty keyword leaves matchedFriends
        // empty, so only contacts are listed.
        matchedFriends = new ArrayList<>();
        if (!TextUtils.isEmpty(keyword)) {
            matchedFriends.clear();
            for (GroupMember friendAccount : friends) {
                ContactAccount account = friendAccount.getSource();

                String userName = account.getIdentity().displayName();
                String userSign = "";
                // Only general accounts contribute a phone number. The number is blanked when
                // isVisible() returns true, so such an account can match by name only.
                if(account.getAccountType() == AccountType.GENERAL){
                    userSign = String.valueOf(((GeneralAccount) account).getProfile().getPhoneNumber());
                }

                if(account.isVisible() == true){
                    userSign = "";
                }

                // The name tests ignore case: a contains test on the name and a prefix test on its
                // pinyin. The phone tests are case-sensitive: a contains test on the number and a
                // prefix test on its pinyin. For example, the keyword "ann" matches the name
                // "Joanna" through contains.
                if (userName.toUpperCase().contains(keyword.toUpperCase())
                        || UserManager.getInstance().toPinyin(userName).toUpperCase().startsWith(
                        keyword.toUpperCase())
                        || userSign.contains(keyword)
                        || UserManager.getInstance().toPinyin(userSign).startsWith(keyword)) {
                    matchedFriends.add(friendAccount);
                }
            }
        }

        matchedContacts = new ArrayList<>();
        // An empty keyword lists every contact by reusing the source list object itself. A
        // non-empty keyword keeps the groups whose display name contains it, or whose pinyin
        // starts with it, both compared without regard to case.
        if (TextUtils.isEmpty(keyword)) {
            this.matchedContacts = this.contacts;
        } else {
            matchedContacts.clear();
            for (ContactGroup contactGroup : this.contacts) {
                String name = contactGroup.getHeader().displayName();
                if (name.toUpperCase().contains(keyword.toUpperCase())
                        || UserManager.getInstance().toPinyin(name).toUpperCase().startsWith(
                        keyword.toUpperCase())) {
                    matchedContacts.add(contactGroup);
                }
            }
        }

        // The adapter reads the match lists directly, so it must be notified after both lists are
        // rebuilt.
        searchAdapter.notifyDataSetChanged();

        // The empty view depends only on friend matches. A non-empty keyword with no matched
        // friend shows it, with the network-error hint when offline and the not-found hint
        // otherwise.
        if (!TextUtils.isEmpty(keyword) && (matchedFriends.size() < 1)) {
            this.emptyView.setShowEmpty(true);
            if (!NetworkUtils.isNetworkConnected()) {
                this.emptyView.setEmptyHintText(R.string.response_error_network);
            } else {
                this.emptyView.setEmptyHintText(R.string.Contact_not_found);
            }
        } else {
            this.emptyView.setShowEmpty(false);
        }
    }

    /**
     * Dialog picks are handed to the activity unchanged. This cast holds because the constructor
     * only accepts a SendContactActivity.
     */
    @Override
    public void onPopListItemClick(int position, ListItem item, int mode) {
        ((SendContactActivity) activity).onPopListItemClick(position, item, mode);
    }

    /**
     * Passes the adapter's item at the clicked row, either a GroupMember or a ContactGroup, and
     * then hides the popup.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        ((SendContactActivity) activity).onItemClick(resultList.getItemAtPosition(position));
        hide(false);
    }

    /**
     * Presents the two match lists as a single list. With F matched friends and C matched
     * contacts, positions 0 to F-1 are friends and positions F to F+C-1 are contacts.
     */
    private class SearchResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return matchedFriends.size() + matchedContacts.size();
        }

        @Override
        public Object getItem(int position) {
            // For example, with 3 matched friends and 5 matched contacts, position 4 lies past the
            // friends and maps to contact index 4 - 3 = 1.
            Object item = null;
            int thisPosition = position;

            int origFriendSize = SendContactSearchPopup.this.matchedFriends.size();
            if (0 <= thisPosition && thisPosition < origFriendSize) {
                item = SendContactSearchPopup.this.matchedFriends.get(thisPosition);
            } else {
                thisPosition = position - origFriendSize;
                item = SendContactSearchPopup.this.matchedContacts.get(thisPosition);
            }
            return item;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids change whenever the match lists are rebuilt.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View resultView = null;
            // ListView recycles views per type, so a convertView handed to a binder was created by
            // that same binder and carries the holder class it expects.
            int viewType = getItemViewType(position);
            switch (viewType) {
                case viewTypeFriend:
                    resultView = bindFriendView(convertView, position);
                    break;
                case viewTypeContact:
                    resultView = bindContactView(convertView, position);
                    break;
                default:
                    resultView = new View(activity);
                    break;
            }
            return resultView;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {

            // Any position outside the friend range, negatives included, counts as a contact row.
            int viewType = viewTypeContact;
            int origFriendSize = matchedFriends.size();
            if (0 <= position && position < origFriendSize) {
                viewType = viewTypeFriend;
            }
            return viewType;
        }

        /**
         * Uses the holder pattern: a new row inflates item_friends and stores its child views in a
         * tag, while a recycled row reads them back from that tag.
         */
        private View bindFriendView(View convertView, int position) {
            final FriendHolder myFriendsHolder;
            if (convertView == null) {
                myFriendsHolder = new FriendHolder();
                convertView = inflater.inflate(
                        R.layout.item_friends, null);

                myFriendsHolder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.rlContent);
                myFriendsHolder.avatarView = ( CustomRoundImage) convertView.findViewById(R.id.ivPortrait);
                myFriendsHolder.statusView = (TextView) convertView.findViewById(R.id.tvContactStatus);
                myFriendsHolder.nameView = (TextView) convertView.findViewById(R.id.tvContactName);

                myFriendsHolder.dividerView = convertView.findViewById(R.id.layoutDivider);
                myFriendsHolder.marginTopView = convertView.findViewById(R.id.marginTopView);
                myFriendsHolder.marginBottomView = convertView.findViewById(R.id.marginBottomView);
                myFriendsHolder.certificationIcon = (ImageView) convertView.findViewById(R.id.ivCertification);

                convertView.setTag(myFriendsHolder);
            } else {
                myFriendsHolder = (FriendHolder) convertView.getTag();
            }
            // The position is used directly as the friend index. getView only sends positions
            // below the friend count to this method.
            if (matchedFriends.size() > 0) {
                GroupMember friendAccount = SendContactSearchPopup.this.matchedFriends.get(position);

                myFriendsHolder.avatarView.loadUrlWithName(
                        AvatarUrls.getAvatarUrl(friendAccount
                                .getSource()
                                .getFormattedText()), friendAccount
                        .getSource().getIdentity().displayName());

                AvatarLoader.setEmojiText(friendAccount.getSource()
                        .getIdentity().displayName(), myFriendsHolder.nameView);
                highlightKeyword(myFriendsHolder.nameView);


                ViewMediaUtils.hideViews(new View[]{myFriendsHolder.hiddenView});
                ViewMediaUtils.showViews(new View[]{myFriendsHolder.statusView});

                ContactUtils.bindUserStatus(myFriendsHolder.statusView, friendAccount);

                // The tag is set before any lookup starts. That way, a callback still pending for
                // an earlier friend shown on this recycled row finds a different tag.
                final String certUserId = String.valueOf(friendAccount.getUserId());
                myFriendsHolder.certificationIcon.setTag(certUserId);
                CertificationInfo userInfo = ConversationSyncManager.getInstance().loadConversation(friendAccount.getUserId());

                // When loadConversation returns info with a cert type, the icon is shown at once
                // and the name is capped at 110dp. Any other result hides the icon and falls back
                // to fetchBySession.
                if (userInfo != null && userInfo.hasCertType()) {
                    int uiCertInfo = CertificationIcons.getIconRes(userInfo.getCertType());

                    myFriendsHolder.certificationIcon.setVisibility(View.VISIBLE);
                    myFriendsHolder.certificationIcon.setImageResource(uiCertInfo);
                    myFriendsHolder.nameView.setMaxWidth(ViewMediaUtils.dpToPx(110.0F));
                } else {
                    myFriendsHolder.certificationIcon.setVisibility(View.GONE);
                    // Not cached yet: request the certification and update the row when it arrives.
                    ConversationSyncManager.getInstance().fetchBySession(new MessageListener() {
                                                                     @Override
                                                                     public void onMessage(BaseMessage message) {
                                                                         // The callback updates the holder it captured, but
                                                                         // only while the row still shows this friend.
                                                                         if (!certUserId.equals(myFriendsHolder.certificationIcon.getTag())) {
                                                                             return;
                                                                         }
                                                                         GroupList groupList = (GroupList)message;


                                                                         // Only the first group entry is read, and it is cast
                                                                         // to CertificationInfo. A null or empty group list
                                                                         // leaves the icon hidden.
                                                                         if (groupList.getGroups() != null && groupList.getGroups().size() > 0) {
                                                                             CertificationInfo chatUser = (CertificationInfo) groupList.getGroups().get(0);

                                                                             if (chatUser != null && chatUser.hasCertType()) {
                                                                                 int certInfoSender = CertificationIcons.getIconRes(chatUser.getCertType());

                                                                                 myFriendsHolder.certificationIcon.setVisibility(View.VISIBLE);
                                                                                 myFriendsHolder.certificationIcon.setImageResource(certInfoSender);

                                                                                 // A certification that arrives from the fetch caps
                                                                                 // the name at 180dp, instead of the 110dp used for a
                                                                                 // cached one.
                                                                                 myFriendsHolder.nameView.setMaxWidth(ViewMediaUtils.dpToPx(180.0F));
                                                                             }
                                                                         }
                                                                     }
                                                                 },
                            String.valueOf(friendAccount.getUserId()));
                }
            }

            return convertView;
        }

        /**
         * Binds a contact-group row and its index-letter header. The adapter position is shifted
         * by the friend count to find the index in matchedContacts.
         */
        private View bindContactView(View convertView, int position) {
            char lastCatalog = ' ';
            char catalog = ' ';
            int pre_pos = 0;
            int nex_pos = 0;
            int friendSize = matchedFriends.size();
            // For example, with 2 matched friends, adapter position 5 is contact index 3.
            int tempPosition = position - friendSize;


            if (matchedContacts.size() > 0) {
                ContactGroup mSortInfo = SendContactSearchPopup.this.matchedContacts.get(tempPosition);

                final ContactHolder contactHolder;
                if (convertView == null) {
                    contactHolder = new ContactHolder();
                    convertView = LayoutInflater.from(SendContactSearchPopup.this.activity).inflate(R.layout.item_contacts, null);

                    contactHolder.titleView = (TextView) convertView.findViewById(R.id.title);
                    contactHolder.catalogView = (TextView) convertView.findViewById(R.id.catalog);
                    contactHolder.dividerView = convertView.findViewById(R.id.divider);
                    contactHolder.marginTopView = convertView.findViewById(R.id.marginTopView);

                    convertView.setTag(contactHolder);
                } else {
                    contactHolder = (ContactHolder) convertView.getTag();
                }

                // The previous contact's index letter is compared with this one's. The first
                // contact has no predecessor, so lastCatalog stays a space and the header is shown
                // unless catalog is also a space.
                pre_pos = tempPosition - 1;
                // Any failure while reading sort keys is only printed. An example is an empty
                // index letter, where charAt(0) throws. The row is still bound with whatever
                // letters were read before the failure.
                try {
                    if (pre_pos >= 0) {
                        ContactGroup osortInfo = SendContactSearchPopup.this.matchedContacts.get(pre_pos);
                        lastCatalog = ContactUtils.getIndexLetter(
                                osortInfo.getHeader().sortKey()).charAt(0);
                    }
                    catalog = ContactUtils.getIndexLetter(
                            mSortInfo.getHeader().sortKey()).charAt(0);

                    if (SendContactSearchPopup.this.matchedContacts.size() == tempPosition + 1) {
                        nex_pos = tempPosition;
                    } else {
                        nex_pos = tempPosition + 1;
                    }
                    ContactGroup nosortInfo = SendContactSearchPopup.this.matchedContacts.get(nex_pos);
                    ContactUtils.getIndexLetter(
                            nosortInfo.getHeader().sortKey()).charAt(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The index letter is shown only on the first entry of each letter group.
                if (catalog != lastCatalog) {
                    contactHolder.catalogView.setVisibility(View.VISIBLE);
                    contactHolder.catalogView.setText(ContactUtils.getIndexLetter(mSortInfo.getHeader().sortKey()));
                } else {
                    // INVISIBLE rather than GONE keeps the header's space, so rows with and
                    // without a visible letter keep the same height.
                    contactHolder.catalogView.setVisibility(View.INVISIBLE);
                }
                AvatarLoader.setEmojiText(mSortInfo.getHeader().displayName(), contactHolder.titleView);
            }

            return convertView;
        }

        /**
         * Holds the views cached per friend row by bindFriendView. The certification fetch
         * callback keeps a reference to a holder and updates it later.
         */
        class FriendHolder {

            RelativeLayout contentLayout;
            CustomRoundImage avatarView;
            TextView nameView;
            TextView statusView;
            TextView hiddenView;
            View dividerView;
            View marginTopView;
            View marginBottomView;
            ImageView certificationIcon;
        }

        /**
         * Holds the views cached per contact row by bindContactView.
         */
        final class ContactHolder {
            TextView titleView;
            TextView catalogView;
            View dividerView;
            View marginTopView;
        }
    }
}
