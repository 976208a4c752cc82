/*
 * Provides a full-screen search popup for choosing users to blacklist. It works in one of two
 * modes, searching chat sessions or searching contacts. showSessions or showContacts loads one
 * source list and empties the other, and onKeywordChanged uses whichever list is non-empty to fill
 * matchedSessions or matchedContacts. SearchResultAdapter shows those results with sessions first
 * and contacts after. Tapping a session opens a confirmation dialog whose OK button sends a
 * blacklist request through the host activity, while tapping a contact toggles its check state and
 * reports it to the host. Both tap paths rely on the host being an AddBlacklistMemberActivity.
 */
package com.dorlavo.im.setting.myself.privacysecurit;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.TextView;

import com.google.common.collect.ImmutableSet;
import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.f.sync.ConversationSyncManager;
import com.alsara.lib.behind.client.datamodel.CertificationInfo;
import com.dorlavo.im.R;
import com.dorlavo.im.components.popmenu.SearchPopup;
import com.dorlavo.im.components.popmenu.SpecialPopupWindow;
import com.dorlavo.im.contact.search.ContactSearchManager;
import com.dorlavo.im.contact.search.result.ConversationResult;
import com.dorlavo.im.contact.search.result.SearchResult;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.group.model.GroupMember;
import com.dorlavo.im.message.ConversationInfo;
import com.dorlavo.im.setting.myself.privacysecurit.holder.ChooseMemberHolder;
import com.dorlavo.im.utils.CertificationIcons;
import com.dorlavo.im.utils.ContactUtils;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.EmptyView;
import com.dorlavo.im.widget.SearchBar;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.util.ArrayList;
import java.util.List;

public class BlacklistSearchPopup extends SearchPopup{
    /**
     * Source lists for the two modes; at most one is non-empty after showContacts or showSessions,
     * and onKeywordChanged picks the search mode from which one that is.
     */
    private List<ConversationInfo> sessionList = new ArrayList<>();
    private List<GroupMember> contactList = new ArrayList<>();
    /**
     * Filter results the adapter reads; each search clears both, so only the current mode's list
     * holds rows.
     */
    private List<SearchResult> matchedSessions = new ArrayList<>();
    private List<GroupMember> matchedContacts = new ArrayList<>();
    /**
     * Contacts toggled on through this popup, kept in step with each GroupMember's selected flag
     * and reported to the host activity.
     */
    private List<GroupMember> checkedContacts = new ArrayList<>();
    /**
     * Id of the user from the last tapped session row; zero means no session was picked, so no
     * dialog is shown.
     */
    private long selectedUserId;
    private SearchResultAdapter adapter;
    /**
     * Sets the activity, input method manager and inflater inherited from SearchPopup before
     * initView, because initView builds views from activity.
     */
    public BlacklistSearchPopup(Activity activity) {
        this.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        initView();
    }

    /**
     * Switches to contact mode: a null list becomes empty, and clearing sessionList makes
     * onKeywordChanged run searchContacts. An empty list leaves both sources empty, so nothing is
     * searched.
     */
    public void showContacts(List<GroupMember> list) {
        searchBar.getEditTextView().setHint(R.string.search_for_contacts);
        contactList = list != null ? list : new ArrayList<>();
        this.sessionList = new ArrayList<>();
    }

    /**
     * Switches to session mode, mirroring showContacts: sessionList takes the list and contactList
     * is emptied so that searchSessions runs.
     */
    public void showSessions(List<ConversationInfo> list) {
        searchBar.getEditTextView().setHint(R.string.search_for_chat_sessions);
        this.sessionList = list != null ? list : new ArrayList<>();
        this.contactList = new ArrayList<>();
    }

    /**
     * Builds the whole popup: the view, the adapter, the window and every listener. The
     * constructor runs it, so searchBar exists before showContacts or showSessions
     * set a hint.
     */
    public void initView() {
        View view = ViewMediaUtils.inflateView(LayoutInflater.from(activity), R.layout.activity_search_result);
        searchBar = (SearchBar) view.findViewById(R.id.slSearchBar);
        resultList = (ListView) view.findViewById(R.id.lvResult);
        emptyView = (EmptyView) view.findViewById(R.id.evView);
        emptyView.setEmptyHintText(R.string.search_chat_record_no_result);
        emptyView.setEmptyIcon(R.drawable.ml_search_chat_record_no_result);
        resultList.setDivider(null);
        adapter = new SearchResultAdapter();
        resultList.setAdapter(adapter);

        // The window fills the screen and is focusable (last argument true), so the search bar can
        // take keyboard input; ADJUST_PAN pans the content instead of resizing it when the
        // keyboard opens.
        popupWindow = new SpecialPopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // A tap on the popup's root view, outside any row that handles it, closes the popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        super.bindListeners();

        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reset on every tap so an id left over from an earlier session tap can't trigger
                // the dialog for a contact row.
                selectedUserId = 0;
                String content = "";
                Object selectedObject = parent.getItemAtPosition(position);
                if (null != selectedObject) {
                    // View type 0 is a session row and 1 a contact row, as laid out by
                    // SearchResultAdapter.getItemViewType.
                    switch (adapter.getItemViewType(position)) {
                        case 0:
                            ConversationInfo selectedSession = ((ConversationResult) selectedObject).getConversationInfo();
                            selectedUserId = selectedSession.getUserId();
                            content = activity.getString(R.string.content_add_to_blacklist);
                            break;
                        case 1:
                            // Toggle the contact's check state and keep the activity in sync
                            GroupMember ChatFriendDataItem = matchedContacts.get(position);
                            ChatFriendDataItem.setSelected(!ChatFriendDataItem.isSelected());
                            if (checkedContacts.contains(ChatFriendDataItem)) {
                                checkedContacts.remove(ChatFriendDataItem);
                                ((AddBlacklistMemberActivity) activity).setItemContactCheck(ChatFriendDataItem, false);
                            } else {
                                checkedContacts.add(ChatFriendDataItem);
                                ((AddBlacklistMemberActivity) activity).setItemContactCheck(ChatFriendDataItem, true);
                            }
                            adapter.notifyDataSetChanged();
                            // Returns early so contact taps never reach the blacklist dialog
                            // below.
                            hide(false);
                            return;
                        default:
                            selectedUserId = 0;
                            break;
                    }
                }
                // Only a session tap with a positive user id opens the confirmation, and only when
                // the host can take the blacklist request.
                if (selectedUserId > 0 && activity instanceof AddBlacklistMemberActivity) {
                    CommonDialog dialog = new CommonDialog(activity);
                    // ColorDrawable(0) is a fully transparent color, so only the dialog's own
                    // layout shows and not the default window background.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    dialog.setTitle(activity.getString(R.string.title_add_to_blacklist));
                    dialog.setMessage(content);
                    dialog.setPositiveButton(activity.getString(R.string.ok), dialog1 -> {
                        // Reads the field when OK is pressed; it still holds the id from this tap
                        // because the dialog is modal over the popup.
                        addToBlacklist(selectedUserId);
                        close();
                    });
                    dialog.setNegativeButton(activity.getString(R.string.cancel), dialog12 -> {
                        dialog12.dismiss();
                    });
                    dialog.show();
                }
            }
        });
    }

    /**
     * Sends a one-element set with the user id to the host, skipping the request when the activity
     * is finishing or destroyed. Activity.isDestroyed only exists from API 17, hence the version
     * split; older devices check isFinishing alone.
     */
    private void addToBlacklist(long userId) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!this.activity.isDestroyed() && !this.activity.isFinishing()) {
                ((AddBlacklistMemberActivity) activity).sendEditBlacklistRequest(ImmutableSet.of(userId));
            }
        } else {
            if (!this.activity.isFinishing()) {
                ((AddBlacklistMemberActivity) activity).sendEditBlacklistRequest(ImmutableSet.of(userId));
            }
        }
    }

    /**
     * Runs the search for the current mode, refreshes the list, then chooses the empty-state hint.
     * With no results and a non-empty keyword, a missing network connection takes priority over
     * the not-found message. That message is the session one whenever contactList is empty, which
     * also covers the case where both sources are empty.
     */
    @Override
    public void onKeywordChanged(String s) {
        keyword = s;
        if (!contactList.isEmpty() && sessionList.isEmpty()) {
            searchContacts(keyword);
        }
        if (!sessionList.isEmpty() && contactList.isEmpty()) {
            searchSessions(keyword);
        }
        if (contactList.isEmpty() && sessionList.isEmpty()) {
            matchedSessions.clear();
            matchedSessions.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // An empty keyword yields no rows but keeps the empty view hidden, so a cleared search
            // bar shows a blank list instead of a not-found message.
            if (adapter.getCount() < 1 && !TextUtils.isEmpty(s)) {
                if (contactList.isEmpty()) {
                    if (!NetworkUtils.isNetworkConnected()) {
                        emptyView.setEmptyHintText(R.string.response_error_network);
                    } else {
                        emptyView.setEmptyHintText(R.string.Session_not_found);
                    }
                } else {
                    if (!NetworkUtils.isNetworkConnected()) {
                        emptyView.setEmptyHintText(R.string.response_error_network);
                    } else {
                        emptyView.setEmptyHintText(R.string.Contact_not_found);
                    }
                }
                emptyView.setShowEmpty(true);
            } else {
                emptyView.setShowEmpty(false);
            }
        }
    }

    /**
     * Clears both result lists before filtering, so an empty keyword leaves zero rows. The filter
     * returns a new list, and matchedContacts is replaced, not filled in place.
     */
    private void searchContacts(String keyword) {
        matchedContacts.clear();
        matchedSessions.clear();
        if (!TextUtils.isEmpty(keyword)) {
            matchedContacts = ContactSearchManager.getInstance().filterGroups(keyword, contactList);
        }
    }

    /**
     * Session counterpart of searchContacts: both result lists are cleared, then matchedSessions
     * is replaced by the filtered list when the keyword is non-empty.
     */
    private void searchSessions(String keyword) {
        matchedSessions.clear();
        matchedContacts.clear();
        if (!TextUtils.isEmpty(keyword)) {
            matchedSessions = ContactSearchManager.getInstance().filterChatRooms(keyword, sessionList);
        }
    }

    /**
     * Returns the first character of the contact's index letter as an int, so it can be passed to
     * findPositionForSection and compared there as a char code.
     */
    private int getSectionLetter(int position) {
        return ContactUtils.getIndexLetter(matchedContacts.get(position).getSource().getIdentity().sortKey()).charAt(0);
    }

    /**
     * Linear scan for the first matched contact whose index letter equals section, or -1 if none.
     * Every contact row calls it, so each rendered row rescans the list from the start.
     */
    public int findPositionForSection(int section) {
        for (int i = 0; i < matchedContacts.size(); i++) {
            char first = ContactUtils.getIndexLetter(matchedContacts.get(i).getSource().getIdentity().sortKey()).charAt(0);
            if (first == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Rows 0 to matchedSessions.size() - 1 are sessions and the rest are contacts. For example,
     * with 2 sessions and 3 contacts, getCount is 5, positions 0 and 1 are type 0, positions 2 to
     * 4 are type 1, and position 3 maps to contact index 1.
     */
    private class SearchResultAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return matchedSessions.size() + matchedContacts.size();
        }

        @Override
        public int getViewTypeCount() {
            // Two view types let the ListView recycle session rows and contact rows separately, so
            // a recycled contact view always carries a ChooseMemberHolder tag.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position >= 0 && position < matchedSessions.size()) {
                return 0;
            } else if (position >= matchedSessions.size() && position < (matchedContacts.size() + matchedSessions.size())) {
                return 1;
            } else {
                // Out-of-range positions get type -1, for which getItem returns null and getView
                // returns a blank view.
                return -1;
            }
        }

        @Override
        public Object getItem(int position) {
            Object object = null;
            if (getItemViewType(position) == 0) {
                object = matchedSessions.get(position);
            } else if (getItemViewType(position) == 1) {
                object = matchedContacts.get(position - matchedSessions.size());
            }
            return object;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            switch (getItemViewType(position)) {
                case 0:
                    view = getSessionView(convertView, position);
                    break;
                case 1:
                    view = getContactView(convertView, position);
                    break;
                default:
                    view = new View(activity);
            }
            return view;
        }

        private View getSessionView(View convertView, int position) {
            ConversationResult viewResult = (ConversationResult) matchedSessions.get(position);
            // The session result builds or rebinds its own row from convertView and highlights the
            // current keyword.
            return viewResult.getView(activity, convertView, position, keyword).rootView;
        }

        private View getContactView(View convertView, int position) {
            ChooseMemberHolder memberHolder;
            GroupMember dataItem;
            View containerView = convertView;
            // Converts the list position into an index into matchedContacts by skipping the
            // session rows first.
            position = position - matchedSessions.size();
            if (matchedContacts.size() > 0) {
                dataItem = matchedContacts.get(position);
                if (containerView == null) {
                    memberHolder = new ChooseMemberHolder();
                    containerView = ViewMediaUtils.inflateView(LayoutInflater.from(activity), R.layout.item_choose_member);
                    memberHolder.nameView = (TextView) containerView.findViewById(R.id.tvContactName);
                    memberHolder.catalogView = (TextView) containerView.findViewById(R.id.catalog);
                    memberHolder.statusView = (TextView) containerView.findViewById(R.id.tvContactStatus);
                    memberHolder.dividerView = containerView.findViewById(R.id.layoutDivider);
                    memberHolder.portraitView = (CustomRoundImage) containerView.findViewById(R.id.ivPortrait);
                    memberHolder.certificationView = (ImageView) containerView.findViewById(R.id.ivCertification);
                    memberHolder.chooseView = (ImageView) containerView.findViewById(R.id.ivChoose);
                    containerView.setTag(memberHolder);
                } else {
                    memberHolder = (ChooseMemberHolder) containerView.getTag();
                }

                // The letter header is shown only on the first contact with that index letter.
                // With letters A, A, B, index 0 shows "A", index 1 hides the header, and index 2
                // shows "B".
                int section = getSectionLetter(position);
                int positionForSelection = findPositionForSection(section);

                if (position == positionForSelection) {
                    memberHolder.catalogView.setVisibility(View.VISIBLE);
                    memberHolder.catalogView.setText(ContactUtils.getIndexLetter(dataItem.getSource().getIdentity().sortKey()));
                } else {
                    memberHolder.catalogView.setVisibility(View.GONE);
                }

                memberHolder.nameView.setText(matchedContacts.get(position).getSource().getIdentity().displayName());

                String portrait = matchedContacts.get(position).getSource().getFormattedText();

                memberHolder.portraitView.loadUrlWithName(portrait, matchedContacts.get(position).getSource().getIdentity().displayName());

                ContactUtils.bindUserStatusWithHint(memberHolder.statusView, dataItem, keyword);
                highlightKeyword(memberHolder.statusView);
                highlightKeyword(memberHolder.nameView);

                // Passes whether this row is the last matched contact.
                ViewMediaUtils.setViewsVisible(matchedContacts.size() == position + 1, memberHolder.dividerView);

                // The check icon follows the GroupMember's selected flag, which the item click
                // toggles, so a recycled view always shows the current state.
                if (!dataItem.isSelected()) {
                    memberHolder.chooseView.setImageResource(R.drawable.icon_choose_no);
                    memberHolder.chooseView.setSelected(false);
                } else {
                    memberHolder.chooseView.setImageResource(R.drawable.icon_choose_yes);
                    memberHolder.chooseView.setSelected(true);
                }
                CertificationInfo certificationInfo = ConversationSyncManager.getInstance().loadConversation(dataItem.getUserId());
                // A certified user gets a badge, and the name is capped at 110dp to leave room for
                // it; otherwise the badge is hidden and the name may use 180dp.
                if (null != certificationInfo && certificationInfo.hasCertType()) {
                    memberHolder.certificationView.setVisibility(View.VISIBLE);
                    int userCertIconResId = CertificationIcons.getCertificateIcon(certificationInfo.getDetail().getIcon());
                    memberHolder.certificationView.setImageResource(userCertIconResId);
                    int maxWidth = ViewMediaUtils.dpToPx(110.0F);
                    memberHolder.nameView.setMaxWidth(maxWidth);
                } else {
                    int maxWidth = ViewMediaUtils.dpToPx(180.0F);
                    memberHolder.nameView.setMaxWidth(maxWidth);
                    memberHolder.certificationView.setVisibility(View.GONE);
                }
            }
            return containerView;
        }
    }
}
