/*
 * Drives a search screen that filters locally loaded conversations, contacts and groups. For long
 * enough keywords it also asks ContactSearchManager for remote users and channels. The mode from
 * getDefaultMode picks which source onCreate loads. Each keystroke updates keyword and queues
 * performSearch, whose filtered lists come back through ThreadUtils.post; those lists, like the
 * remote callbacks, are dropped unless keyword is still the same. updateUi merges the per-kind
 * lists into displayResults, the one list the inner adapter shows, adding section headers and
 * "more" links in the all-kinds mode. Tapping a row opens the matching chat screen and finishes
 * this one.
 */
package com.dorlavo.im.contact.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.f.o.a.b.b.a.d.ContactListHolder;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.account.GeneralAccount;
import com.alsara.corefeatures.model.chat.conversation.TimelineItem;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.ContactInfo;
import com.alsara.corefeatures.model.settings.OnlineState;
import com.alsara.lib.behind.client.util.Cancelable;
import com.alsara.lib.behind.client.util.Task;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.chat.securedchat.SecuredChatActivity;
import com.dorlavo.im.chat.ui.widget.GroupNameBinder;
import com.dorlavo.im.contact.search.result.ChatGroupResult;
import com.dorlavo.im.contact.search.result.ConversationResult;
import com.dorlavo.im.contact.search.result.GroupResult;
import com.dorlavo.im.contact.search.result.SearchResult;
import com.dorlavo.im.contact.search.result.StrangerResult;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.group.GroupUtils;
import com.dorlavo.im.group.adapter.GroupInfo;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.message.StrangerChatConversationListActivity;
import com.dorlavo.im.message.ConversationInfo;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ContactUtils;
import com.dorlavo.im.utils.KeyboardUtils;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.EmptyView;
import com.dorlavo.im.widget.SearchBar;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Subclasses must supply getDefaultMode and getSearchHintRes, and may override the protected hooks
 * further down. The is/has/should methods switch parts of the search on or off.
 * createResultHolder, onResultBound and onResultsLoaded handle result kinds this class does not
 * draw or open itself.
 */
public abstract class BaseSearchActivity extends ShanLiaoActivityWithCreate implements View.OnClickListener {
    /**
     * performSearch adds one to this before comparing, so the remote search needs at least four
     * characters. For example, "abc" (length 3 < 4) clears stranger results, while "abcd" goes
     * ahead.
     */
    private final int minKeywordLength = 3;
    protected Activity activity;
    /**
     * Last keyword accepted by onKeywordChanged, already trimmed. Both the local and the remote
     * paths compare against it when their results come back, so results computed for an older
     * keyword are dropped.
     */
    protected String keyword;
    private SearchBar searchBar;
    private TextView switchAllView;
    private TextView switchOtherView;
    private View switchModeLayout;
    public EmptyView emptyView;
    private ListView resultList;
    private ResultAdapter resultAdapter;
    /**
     * searchMode is the kind currently on screen and changes when the user taps a "more" link or
     * the all tab. initialMode keeps the mode from getDefaultMode and decides whether
     * getResultGroupCount counts sections.
     */
    protected SearchResult.ResultType searchMode = SearchResult.ResultType.GROUP;
    private SearchResult.ResultType initialMode = SearchResult.ResultType.GROUP;
    /**
     * Source data for the local filters, filled by the load methods and read again on every
     * keyword. It stays null until the matching loader's callback runs.
     */
    protected List<ConversationInfo> conversationList;
    protected List<SearchResult> contactList;
    protected List<SearchResult> groupList;
    /**
     * conversationResults, friendResults and groupNumberResults come from the local filters in
     * performSearch. strangerResults and channelResults come from the remote search. groupResults
     * merges groupNumberResults and channelResults without duplicates.
     */
    protected List<SearchResult> conversationResults;
    protected List<SearchResult> friendResults;
    protected List<SearchResult> strangerResults;
    protected List<SearchResult> channelResults;
    protected List<SearchResult> groupNumberResults;
    protected List<SearchResult> groupResults = new ArrayList<>();
    /**
     * The single list instance handed to the adapter; updateUi clears and refills it in place
     * instead of replacing it.
     */
    protected List<SearchResult> displayResults = new ArrayList<>();
    /**
     * One shared Runnable, so every keystroke queues the same instance, and each run reads
     * this.keyword at the time it executes.
     */
    private Runnable searchTask = () -> performSearch();
    /**
     * Handle of the latest remote search. Each new search overwrites it, and onDestroy cancels
     * only the one held here.
     */
    private Optional<Task> pendingSearch = Optional.absent();

    public SearchBar getSearchBar() {
        return searchBar;
    }

    /**
     * activity is assigned before super.onCreate runs, so code reached from the base class's
     * creation already sees it set. Loading starts before any keyword exists and completes in
     * callbacks. With nothing added to displayResults yet, updateSwitchModeViews hides the switch
     * row.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_search);
        setContentViewFullScreenMode(true);
        loadDataForMode();
        updateSwitchModeViews();
        setSearchHint(getSearchHintRes());
        showKeyboardDelayed();
    }

    /**
     * Mode the screen starts in; parseIntentExtras copies it into both searchMode and initialMode.
     */
    protected abstract SearchResult.ResultType getDefaultMode();

    /**
     * Declared final with an empty body, so the right title-bar button does nothing on any search
     * screen.
     */
    @Override
    protected final void onRightButtonClick() {
    }

    /**
     * Waits 200 ms through ThreadUtils.postDelayed, then makes the edit text focusable, focuses it
     * and asks the input method to show the keyboard with SHOW_IMPLICIT. The focusable flags are
     * set again here because hideKeyboard turns them off.
     */
    protected void showKeyboardDelayed() {
        ThreadUtils.postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) activityContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
            searchBar.setSearchMode(true);
            searchBar.getEditTextView().setFocusable(true);
            searchBar.getEditTextView().setFocusableInTouchMode(true);
            searchBar.getEditTextView().requestFocus();
            imm.showSoftInput(searchBar.getEditTextView(), InputMethodManager.SHOW_IMPLICIT);
        }, 200);
    }

    /**
     * Reverses showKeyboardDelayed: removes focusability and focus from the edit text, then hides
     * the keyboard for its window. After this the field cannot take focus by touch until
     * showKeyboardDelayed runs again.
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activityContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        searchBar.setSearchMode(true);
        searchBar.getEditTextView().setFocusable(false);
        searchBar.getEditTextView().setFocusableInTouchMode(false);
        searchBar.getEditTextView().clearFocus();
        imm.hideSoftInputFromWindow(searchBar.getEditTextView().getWindowToken(), 0);
    }

    abstract protected int getSearchHintRes();

    /**
     * Hint ids of zero or below are ignored, so a subclass returning 0 from getSearchHintRes keeps
     * the layout's own hint.
     */
    private void setSearchHint(int hintId) {
        if (getSearchEditText() != null && hintId > 0) {
            getSearchEditText().setHint(hintId);
        }
    }

    private EditText getSearchEditText() {
        return searchBar.getEditTextView();
    }

    /**
     * Sets up the two-tab switch row above the results. It is hidden when the subclass has no
     * switch mode or nothing is displayed. Otherwise the "other" tab is highlighted and labelled
     * with the current kind. In any other mode, such as CHAT_ALL, the other tab is hidden and the
     * all tab is highlighted instead.
     */
    private void updateSwitchModeViews() {
        if (!hasSwitchMode()) {
            switchModeLayout.setVisibility(View.GONE);
            return;
        }
        if ((displayResults == null || displayResults.isEmpty())) {
            switchModeLayout.setVisibility(View.GONE);
        } else {
            switchModeLayout.setVisibility(View.VISIBLE);
            setSwitchTextColor(switchOtherView, true);
            setSwitchTextColor(switchAllView, false);

            // Example: with searchMode GROUP, the other tab reads the group label in black and the
            // all tab stays grey.
            switch (searchMode) {
                case CONVERSATION:
                    switchOtherView.setVisibility(View.VISIBLE);
                    switchOtherView.setText(R.string.session);
                    break;
                case GROUP:
                    switchOtherView.setVisibility(View.VISIBLE);
                    switchOtherView.setText(R.string.group_);
                    break;
                case STRANGER:
                    switchOtherView.setVisibility(View.VISIBLE);
                    switchOtherView.setText(R.string.stranger);
                    break;
                case FRIEND:
                    switchOtherView.setVisibility(View.VISIBLE);
                    switchOtherView.setText(R.string.tab_contacts);
                    break;
                default:
                    switchOtherView.setVisibility(View.GONE);
                    setSwitchTextColor(switchOtherView, false);
                    setSwitchTextColor(switchAllView, true);
            }
        }
    }

    /**
     * Black marks the selected tab and the 888888 grey the unselected one; a null view is skipped.
     */
    private void setSwitchTextColor(TextView textView, boolean selected) {
        if(textView != null){
            textView.setTextColor(getResources().getColor(selected ? R.color.black : R.color.color_888888));
        }
    }

    /**
     * Both fields start as GROUP through their initializers; this override replaces them with the
     * subclass's default mode.
     */
    @Override
    protected void parseIntentExtras() {
        searchMode = getDefaultMode();
        initialMode = searchMode;
    }

    /**
     * Only CONVERSATION, GROUP, FRIEND, CHAT_ALL and APPLY_LIST load anything here. STRANGER and
     * other modes load nothing locally and depend on the remote search.
     */
    private void loadDataForMode() {
        switch (searchMode) {
            case CONVERSATION:
                loadConversations();
                break;
            case GROUP:
                loadGroups();
                break;
            case FRIEND:
                loadContacts();
                break;
            case CHAT_ALL:
                loadChatAll();
                break;
            case APPLY_LIST:
                loadApplyList();
                break;
        }
    }

    /**
     * Empty hook for the APPLY_LIST mode; subclasses fill it.
     */
    protected void loadApplyList() {
    }

    /**
     * Creates three new lists inside a ChatCacheManager task and lets mergeSearchResults fill
     * groups, conversations and contacts in one call. The self entry is then appended to
     * contactList, and the loading dialog shown first is dismissed at the end of the task.
     */
    protected void loadChatAll() {
        LoadingDialog.show(activity);
        ChatCacheManager.getInstance().runTask((Cancelable) () -> {
            conversationList = new ArrayList<>();
            contactList = new ArrayList<>();
            groupList = new ArrayList<>();
            ContactSearchManager.getInstance().mergeSearchResults(groupList, conversationList, contactList, isContactSearchEnabled());
            addSelfGroupEntry();
            LoadingDialog.dismiss();
        });
    }

    /**
     * Shows a loading dialog, and replaces conversationList with the chat rooms handed to the
     * callback, where the dialog also closes.
     */
    protected void loadConversations() {
        LoadingDialog.show(activity);
        ContactSearchManager.getInstance().loadChatRooms(list -> {
            conversationList = list;
            LoadingDialog.dismiss();
        });
    }

    /**
     * Loads friend entries, passing isContactSearchEnabled along, then appends the self entry when
     * isSelfGroupEntryEnabled allows it.
     */
    protected void loadContacts() {
        LoadingDialog.show(activity);
        ContactSearchManager.getInstance().loadFriendSearchItems(isContactSearchEnabled(), list -> {
            contactList = list;
            addSelfGroupEntry();
            LoadingDialog.dismiss();
        });
    }

    /**
     * Adds one FriendResult built from the signed-in account's own data. getGroupChatView and
     * openGroupResult recognise it by comparing its user id with ChatHistoryStore's self id and
     * treat it specially. Nothing is added while contactList is still null.
     */
    private void addSelfGroupEntry() {
        if (isSelfGroupEntryEnabled()) {
            if (contactList != null) {
                // Built from ChatHistoryStore values; -1, OnlineState.UNKNOWN and true are passed
                // as fixed values. The last argument comes from the notify settings, which this
                // cast requires to be NotifySettings.
                GeneralAccount info = new GeneralAccount(
                        ChatHistoryStore.getInstance().getSelfId(),
                        ChatHistoryStore.getInstance().getNickname(),
                        new ContactInfo(
                                ChatHistoryStore.getInstance().getSelfNickname(),
                                "",
                                ""),
                        ChatHistoryStore.getInstance().getPortraitUrl(),
                        -1,
                        OnlineState.UNKNOWN,
                        ChatHistoryStore.getInstance().getSettings(),
                        true,
                        ((com.lanvevo.chat.notify.NotifySettings) ChatHistoryStore.getInstance().getNotifySettings()).isNotifyEnabled()
                        );
                com.dorlavo.im.contact.search.result.FriendResult friendResult =
                        new com.dorlavo.im.contact.search.result.FriendResult(
                                new com.dorlavo.im.group.model.GroupMember(info));
                contactList.add(friendResult);
            }
        }
    }

    /**
     * Loads groups of the type from getGroupType and stores them in the callback. The lambda
     * parameter shadows the field, so the assignment needs this.groupList.
     */
    protected void loadGroups() {
        LoadingDialog.show(activity);
        ContactSearchManager.getInstance().searchGroupsByType(getGroupType(), groupList -> {
            this.groupList = groupList;
            LoadingDialog.dismiss();
        });
    }

    /**
     * GroupType.UNKNOW is passed as is to searchGroupsByType; subclasses override this to choose
     * which groups are loaded.
     */
    protected GroupType getGroupType() {
        return GroupType.UNKNOW;
    }

    /**
     * Looks up the views and attaches the adapter. The empty view starts with the chat-record
     * no-result text and icon; updateUi later swaps in the no-network or search-no-result pair.
     */
    @Override
    protected void onViewBound() {
        searchBar = (SearchBar) findViewById(R.id.slSearchBar);
        switchModeLayout = findViewById(R.id.llSwitchMode);
        switchAllView = (TextView) findViewById(R.id.tvSwitchAll);
        switchOtherView = (TextView) findViewById(R.id.tvSwitchOther);
        resultList = (ListView) findViewById(R.id.lv_result);
        resultAdapter = new ResultAdapter();
        resultList.setAdapter(resultAdapter);
        emptyView = (EmptyView) findViewById(R.id.evView);
        emptyView.setOnClickListener(this);
        emptyView.setEmptyHintText(getString(R.string.search_chat_record_no_result));
        emptyView.setEmptyIcon(R.drawable.ml_search_chat_record_no_result);
        // Hides the keyboard as soon as the user drags or flings the list, using whichever view
        // has focus. Nothing happens if no view is focused.
        resultList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_TOUCH_SCROLL:
                    case SCROLL_STATE_FLING:
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        View focusedView = getCurrentFocus();
                        if (focusedView != null) {
                            imm.hideSoftInputFromWindow(focusedView
                                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });

    }

    /**
     * Cancel acts like back. Enter and every text change feed onKeywordChanged, and the all tab is
     * handled in onClick.
     */
    @Override
    protected void onViewsReady() {
        searchBar.setOnCancelClickListener(view -> onBackPressed());
        // Handles only an Enter key-down event; editor actions delivered with a null event return
        // false and are left to the default handling.
        getSearchEditText().setOnEditorActionListener((v, actionId, event) -> {
            if (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
                String keyword = getSearchEditText().getText().toString().trim();
                // An empty trimmed keyword shows a toast and still consumes the key, so no search
                // runs.
                if (TextUtils.isEmpty(keyword)) {
                    showToast(R.string.location_tag_empty);
                    return true;

                } else {
                    onKeywordChanged(keyword);
                }
                return true;
            }
            return false;
        });
        getSearchEditText().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Reads the whole trimmed text from the field rather than using s. Adding a
                // trailing space leaves the trimmed text unchanged, so onKeywordChanged ignores
                // it.
                String keyword = getSearchEditText().getText().toString().trim();
                onKeywordChanged(keyword);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        switchAllView.setOnClickListener(this);
    }

    /**
     * The same trimmed keyword twice does nothing. An empty keyword clears every result list and
     * redraws at once; no empty-view message appears because updateUi shows one only for a
     * non-empty keyword. A non-empty keyword is stored first and searchTask is queued after, so
     * whichever run executes searches the newest keyword.
     */
    private void onKeywordChanged(String keyword) {
        if (!TextUtils.equals(keyword, this.keyword)) {
            this.keyword = keyword;
            if(TextUtils.isEmpty(keyword)){
                clearAllResults();
                updateUi();
            } else {
                ChatCacheManager.getInstance().postIdle(searchTask);
                ChatCacheManager.getInstance().postAtFront(searchTask);
            }
        }
    }

    /**
     * Runs the remote lookup and three local filters for one snapshot of keyword, then posts the
     * local results through ThreadUtils.post. The snapshot matters because the field can change
     * while this runs. Each local filter runs only in CHAT_ALL, in its own mode, or when
     * hasSwitchMode is true; the other kinds are left null and display as empty.
     */
    protected void performSearch() {
        final String keyword = this.keyword;
        // The remote search is skipped, and old stranger results cleared, in three cases: a null
        // keyword, a subclass that disables searching, or a keyword under four characters while
        // the length rule is on.
        if (keyword == null || !isSearchable() || (isLengthRuleEnabled() && keyword.length() < minKeywordLength+1)) {
            clearStrangerResults();
        } else if (searchMode == SearchResult.ResultType.CHAT_ALL ||
                searchMode == SearchResult.ResultType.FRIEND ||
                searchMode == SearchResult.ResultType.STRANGER ||
                hasSwitchMode()) {
            // Any filter group id other than -1 uses the group-scoped remote search, which does
            // not fill channel results.
            if (getFilterGroupId() != -1) {
                searchByKeywordAndId(keyword, getFilterGroupId());
            } else {
                searchByKeyword(keyword);
            }
        } else {
            clearStrangerResults();
            //don't load stranger results here
        }

        // Subclass hook that receives the keyword after the remote request has started and before
        // local filtering; it also gets null or short keywords.
        onSearchKeyword(keyword);

        List<SearchResult> conversationRes = null;
        if (searchMode == SearchResult.ResultType.CHAT_ALL ||
                searchMode == SearchResult.ResultType.CONVERSATION ||
                hasSwitchMode()
                ) {
            // fill conversation filtered results
            final List<ConversationInfo> conversations = this.conversationList;
            // conversationList is passed as it stands, which is still null if its loader has not
            // called back yet.
            conversationRes = ContactSearchManager.getInstance().filterChatRooms(keyword, conversations);
        }

        List<SearchResult> friendsRes = null;
        if (searchMode == SearchResult.ResultType.CHAT_ALL ||
                searchMode == SearchResult.ResultType.FRIEND ||
                hasSwitchMode()
                ) {
            // fill friend filtered results with removal
            final List<SearchResult> contacts = contactList;
            // Matches contacts, then applyContactFilter lets removeMatchedPrivate reconcile
            // friendsRes with conversationRes. conversationRes is null when only FRIEND mode is
            // active.
            friendsRes = ContactSearchManager.getInstance().matchSecuredItems(keyword, contacts);
            applyContactFilter(conversationList, friendsRes, conversationRes);

            // remove existing group members
            long groupId = getFilterGroupId();
            // Only a positive group id removes that group's existing members; the default -1 keeps
            // every match.
            if (groupId > 0) {
                friendsRes = ContactSearchManager.getInstance().removeGroupMembers(groupId, friendsRes);
            }
            // Sorted after the removals, so the order reflects the final list.
            sortResults(friendsRes);
        }

        List<SearchResult> groupRes = null;
        if (searchMode == SearchResult.ResultType.CHAT_ALL ||
                searchMode == SearchResult.ResultType.GROUP ||
                hasSwitchMode()
                ) {
            // fill group filtered results
            final List<SearchResult> groups = groupList;
            // shouldIncludeGroupNumber decides whether group-number matches count.
            // applyConversationFilter then passes both lists to removeExistingGroups.
            groupRes = ContactSearchManager.getInstance().filterGroupItems(groups, keyword, shouldIncludeGroupNumber());

            applyConversationFilter(conversationList, groupRes, conversationRes);
        }

        final List<SearchResult> finalConversationRes = conversationRes;
        final List<SearchResult> finalFriendsRes = friendsRes;
        final List<SearchResult> finalGroupRes = groupRes;

        // The equality check drops results computed for a keyword the user has since changed. The
        // isFinishing check skips updating the views of a closing screen.
        ThreadUtils.post(() -> {
            if (TextUtils.equals(this.keyword, keyword) && !isFinishing()) {
                conversationResults = finalConversationRes;
                friendResults = finalFriendsRes;
                groupNumberResults = finalGroupRes;
                updateUi();
            }
        });
    }

    /**
     * Overridable step; the default hands conversationRes and groupRes to
     * ContactSearchManager.removeExistingGroups.
     */
    protected void applyConversationFilter(List<ConversationInfo> conversationList, List<SearchResult> groupRes, List<SearchResult> conversationRes) {
        ContactSearchManager.getInstance().removeExistingGroups(conversationRes, groupRes);
    }

    /**
     * Overridable step; the default hands conversationRes and friendsRes to
     * ContactSearchManager.removeMatchedPrivate.
     */
    protected void applyContactFilter(List<ConversationInfo> conversationList, List<SearchResult> friendsRes, List<SearchResult> conversationRes) {
        ContactSearchManager.getInstance().removeMatchedPrivate(conversationRes, friendsRes);
    }

    /**
     * Appends each src item not already in dest, comparing through contains and so through
     * SearchResult.equals. A null or empty src, or a null dest, leaves dest untouched.
     */
    private void appendUnique(List<SearchResult> dest, List<SearchResult> src) {
        if (src == null || src.isEmpty() || dest == null) {
            return;
        }
        for (int i = 0; i < src.size(); i++) {
            SearchResult item = src.get(i);
            if (!dest.contains(item)) {
                dest.add(item);
            }
        }
    }

    /**
     * Empties the list in place and keeps the instance; a list that is still null stays null.
     */
    private void clearStrangerResults() {
        if (strangerResults != null) {
            strangerResults.clear();
        }
    }

    /**
     * Shows whatever list setItems received, which is displayResults itself rather than a copy.
     * In-place changes to that list reach the rows once notifyDataSetChanged runs.
     */
    private class ResultAdapter extends BaseAdapter {
        private List<SearchResult> items;

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public void setItems(List<SearchResult> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (items == null) {
                return 0;
            } else {
                return items.size();
            }
        }

        public SearchResult getItemAt(int index) {
            return items.get(index);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * One view type per ResultType value. ListView recycles a view only for rows of the same
         * type, so the convertView reaching a builder was made by that same builder and its tag
         * holds a matching holder.
         */
        @Override
        public int getViewTypeCount() {
            return SearchResult.ResultType.values().length;
        }

        /**
         * Out-of-range positions map to UNKOWN.
         */
        @Override
        public int getItemViewType(int position) {
            if (position >= 0 && position < items.size()) {
                return items.get(position).getResultType().getValue();
            }
            return SearchResult.ResultType.UNKOWN.getValue();
        }

        /**
         * Marks the item as a section start and sets its header title before drawing, then picks
         * the row builder by type; FRIEND rows use getGroupChatView. Kinds without a builder here
         * go to createResultHolder. Click and long-click listeners are bound again on every call,
         * since views are recycled between items.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int resultType = getItemViewType(position);
            View rootView = null;
            ViewHolder holder = null;
            SearchResult item = getItemAt(position);
            // The header state is stored on the item itself; bindSectionHeader reads it back
            // through shouldShowHeader.
            item.setSectionStart(isSectionStart(position));
            item.setHeaderTitle(getViewTypeLabel(resultType));

            switch (SearchResult.ResultType.from(resultType)) {
                case CONVERSATION:
                    holder = getConversationView(position, convertView, item);
                    rootView = holder.rootView;
                    break;
                case GROUP:
                    holder = getGroupView(convertView, item);
                    rootView = holder.rootView;
                    break;
                case STRANGER:
                    holder = getStrangerView(convertView, item);
                    rootView = holder.rootView;
                    break;
                case FRIEND:
                    holder = getGroupChatView(convertView, item);
                    rootView = holder.rootView;
                    break;
                default:
                    holder = createResultHolder(convertView, item, position);
                    // Fallback when the subclass draws nothing: a fresh empty placeholder, or the
                    // holder from the recycled view's tag.
                    if (holder == null) {
                        if (convertView == null) {
                            holder = new ViewHolder();
                            holder.initEmptyView(activity);
                        } else {
                            holder = (ViewHolder) convertView.getTag();
                        }
                    }
                    rootView = holder.rootView;
                    break;
            }

            final ViewHolder finalHolder = holder;
            bindSectionHeader(item, finalHolder, position);
            rootView.setOnClickListener(v -> onResultClickDispatch(item));
            rootView.setOnLongClickListener(v -> onResultLongClick(item));
            // Runs after the builders have set the text, so the highlight applies to the final
            // title and subtitle.
            AppUtils.highlightKeyword(holder.titleView, keyword);
            AppUtils.highlightKeyword(holder.messageOwnerView, keyword);
            return rootView;
        }

        /**
         * Header text per kind. Every kind not listed, FRIEND included, gets the contacts label.
         */
        private String getViewTypeLabel(int resultType) {
            switch (SearchResult.ResultType.from(resultType)) {
                case CONVERSATION:
                    return getString(R.string.session);
                case GROUP:
                    return getString(R.string.group_);
                case STRANGER:
                    return getString(R.string.stranger);
                default:
                    return getString(R.string.tab_contacts);
            }
        }

        /**
         * Shows the kind header only on rows whose item asks for it. Holders missing any header
         * view, such as the empty placeholder, are left alone. The more link carries its kind in
         * the tag, and tapping it switches the screen to that kind alone, which lists it without
         * the three-item cap.
         */
        private void bindSectionHeader(SearchResult result, ViewHolder holder, int position) {
            if (holder == null || holder.kindLayout == null || holder.kindTitleView == null || holder.kindMoreView == null) {
                return;
            }
            if (result == null || !result.shouldShowHeader()) {
                holder.kindLayout.setVisibility(View.GONE);
                return;
            }
            holder.kindLayout.setVisibility(View.VISIBLE);
            holder.kindTitleView.setText(result.getHeaderTitle());
            if (!isMoreVisible(result.getResultType(), position)) {
                holder.kindMoreView.setVisibility(View.INVISIBLE);
            } else {
                holder.kindMoreView.setVisibility(View.VISIBLE);
                holder.kindMoreView.setTag(result.getResultType());
                holder.kindMoreView.setOnClickListener(v -> {
                    SearchResult.ResultType type = (SearchResult.ResultType) v.getTag();
                    searchMode = type;
                    switchMode(type);
                });
            }
        }

        /**
         * The link appears only if all four conditions hold: the list has at least three items,
         * the header row has at least two rows after it, more than one kind has results, and
         * isMoreAllowed agrees. Example: with 10 items, position 8 gives 8 + 2 = 10 >= 10 and
         * hides it, while position 7 passes that check.
         */
        private boolean isMoreVisible(SearchResult.ResultType resultType, int position) {
            if (items == null || items.size() < 3) {
                return false;
            }
            if (position + 3 - 1 >= items.size()) {
                return false;
            }
            if (getResultGroupCount() <= 1) {
                return false;
            }
            return isMoreAllowed(resultType);
        }

        /**
         * True only when the full list of that kind holds more than three entries, so the three
         * shown in CHAT_ALL hide some. isLimitDisabled turns this off for every kind.
         */
        protected boolean isMoreAllowed(SearchResult.ResultType resultType) {
            if (isLimitDisabled()) {
                return false;
            }
            switch (resultType) {
                case CONVERSATION:
                    return conversationResults != null && conversationResults.size() > 3;
                case FRIEND:
                    return friendResults != null && friendResults.size() > 3;
                case GROUP:
                    return groupResults != null && groupResults.size() > 3;
                case STRANGER:
                    return strangerResults != null && strangerResults.size() > 3;
            }
            return false;
        }

        /**
         * Headers appear only in CHAT_ALL or when isHeaderEnabled is true. A row starts a section
         * when it is the first row or its type differs from the row before. That relies on rows of
         * one kind being adjacent, which is how fillChatAllResults adds them.
         */
        private boolean isSectionStart(int position) {
            if (searchMode == SearchResult.ResultType.CHAT_ALL || isHeaderEnabled()) {
                if (position <= 0) {
                    return true;
                }
                return getItemViewType(position) != getItemViewType(position - 1);
            }
            return false;
        }
    }

    /**
     * Refills displayResults for one kind. Single-kind modes append the whole list, and FRIEND
     * appends stranger results after the friends. Any kind not listed leaves displayResults empty
     * and lets onResultsLoaded fill it.
     */
    private void fillDisplayResults(SearchResult.ResultType displayType) {
        displayResults.clear();
        switch (displayType) {
            case CONVERSATION:
                appendLimited(displayResults, conversationResults, false);
                break;

            case FRIEND: {
                appendLimited(displayResults, friendResults, false);
                appendLimited(displayResults, strangerResults, false);
                break;
            }

            case GROUP: {
                // groupResults is rebuilt on each call rather than appended to, so repeated
                // updateUi calls do not duplicate entries; local group matches come before remote
                // channels.
                groupResults.clear();
                appendUnique(groupResults, groupNumberResults);
                appendUnique(groupResults, channelResults);

                appendLimited(displayResults, groupResults, false);
                break;
            }

            case STRANGER: {
                appendLimited(displayResults, strangerResults, false);
                break;
            }

            case CHAT_ALL: {
                fillChatAllResults(displayResults);
                break;
            }

            default:
                onResultsLoaded(displayResults);
                break;
        }
    }

    /**
     * Builds the mixed list in a fixed order: conversations, friends, strangers, then groups.
     * groupResults is rebuilt first so getResultGroupCount sees the current groups. When more than
     * one kind has results, each is capped at three; a single kind is shown whole. Example: 5
     * friends and 2 groups give 3 friends then 2 groups, while 5 friends alone give all 5.
     */
    private void fillChatAllResults(List<SearchResult> displayResults){
        groupResults.clear();
        appendUnique(groupResults, groupNumberResults);
        appendUnique(groupResults, channelResults);

        boolean limited = getResultGroupCount() > 1;
        appendLimited(displayResults, conversationResults, limited);
        appendLimited(displayResults, friendResults, limited);
        appendLimited(displayResults, strangerResults, limited);
        appendLimited(displayResults, groupResults, limited);
    }

    /**
     * Copies src into the display list, only the first three when limit is set. addAll copies the
     * elements of the subList view, so later clearing of src does not empty the display list.
     */
    private void appendLimited(List<SearchResult> displayResult, List<SearchResult> src, boolean limit){
        if(src != null && !src.isEmpty()) {
            if (limit) {
                if (src.size() >= 3) {
                    displayResult.addAll(src.subList(0, 3));
                } else {
                    displayResult.addAll(src);
                }
            } else {
                displayResult.addAll(src);
            }
        }
    }

    /**
     * Counts how many of the four kinds have results, but only when the screen started in
     * CHAT_ALL. Every other screen reports 1, even after the all tab switches it to CHAT_ALL. A
     * count of 1 turns off both the three-item cap and the more links.
     */
    protected int getResultGroupCount() {
        if(initialMode == SearchResult.ResultType.CHAT_ALL) {
            int count = 0;
            boolean hasConversationResult = (conversationResults != null && !conversationResults.isEmpty());
            boolean hasFriendResult = (friendResults != null && !friendResults.isEmpty());
            boolean hasStrangerResult = (strangerResults != null && !strangerResults.isEmpty());
            boolean hasGroupResult = (groupResults != null && !groupResults.isEmpty());
            if (hasConversationResult) {
                count++;
            }
            if (hasFriendResult) {
                count++;
            }
            if (hasStrangerResult) {
                count++;
            }
            if (hasGroupResult) {
                count++;
            }
            return count;
        } else {
            return 1;
        }
    }

    /**
     * Conversation rows are drawn by ConversationResult itself, which receives the keyword. The
     * cast requires every CONVERSATION row to be a ConversationResult.
     */
    protected ViewHolder getConversationView(int position, View convertView,
                                             SearchResult result) {
        return ((ConversationResult) result).getView(activity, convertView, position, keyword);
    }

    /**
     * Draws contact rows on the conversation item layout; a recycled view's holder comes from the
     * tag set in inflateView. The self entry added by addSelfGroupEntry shows as the cloud disk,
     * with its own icon and hint and no flag. Any other contact gets avatar, display name, status
     * hint and the added flag. A row that is not a FriendResult keeps the recycled contents.
     */
    protected ViewHolder getGroupChatView(View convertView,
                                          SearchResult result) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            holder.inflateView(activity, R.layout.item_search_conversation);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (result instanceof com.dorlavo.im.contact.search.result.FriendResult) {
            com.dorlavo.im.group.model.GroupMember groupMember = ((com.dorlavo.im.contact.search.result.FriendResult) result).getMember();
            if (groupMember.getUserId() == ChatHistoryStore.getInstance().getSelfId()) {
                holder.portraitView.setImageResId(R.drawable.icon_contact_cloud_disk);
                holder.titleView.setText(R.string.cloud_disk);
                holder.messageOwnerView.setText(R.string.cloud_disk_hint);
                holder.ownerFlagView.setVisibility(View.GONE);
            } else {
                holder.portraitView.loadUrlWithName(AvatarUrls.buildUrl(groupMember.getSource().getFormattedText()), groupMember.getSource().getIdentity().displayName());
                holder.titleView.setText(groupMember.getSource().getIdentity().displayName());
                ContactUtils.bindUserStatusWithHint(holder.messageOwnerView, groupMember, keyword);
                holder.ownerFlagView.setVisibility(View.VISIBLE);
                holder.ownerFlagView.setText(R.string.added);
            }
            ViewMediaUtils.showViews(holder.messageOwnerView);
        }
        return holder;
    }

    /**
     * Stranger rows pass the request's remark text as the avatar source together with the
     * contact's display name. The owner flag shows only when the request is handled, and
     * AppUtils.setRemarkText fills the subtitle using the keyword.
     */
    protected ViewHolder getStrangerView(View convertView,
                                         SearchResult result) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            holder.inflateView(activity, R.layout.item_search_conversation);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (result instanceof StrangerResult) {
            ContactListHolder.ContactRequestItem request = ((StrangerResult) result).getRequestItem();
            holder.portraitView.loadUrlWithName(request.getRemarkText(), request.getContact().displayName());
            holder.titleView.setText(request.getContact().displayName());
            if (request.isHandled()) {
                holder.ownerFlagView.setVisibility(View.VISIBLE);
            } else {
                holder.ownerFlagView.setVisibility(View.GONE);
            }
            AppUtils.setRemarkText(holder.messageOwnerView, request, keyword);
        }
        return holder;
    }

    /**
     * Group rows come in two forms. A local GroupResult picks its subtitle by match type: the
     * owner name for a channel-url match, the keyword for a group-number match, otherwise the
     * getAvatarUrl text or a not-set string. Pinned groups show the certification icon. A remote
     * ChatGroupResult shows the keyword only for those two match types and hides the subtitle
     * otherwise. The left type icon is hidden when getGroupIcon returns null.
     */
    protected ViewHolder getGroupView(View convertView,
                                      SearchResult result) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            holder.inflateView(activity, R.layout.item_search_group);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Drawable leftFlag = null;
        if (result instanceof GroupResult) {
            GroupInfo group = ((GroupResult) result).getGroup();
            holder.portraitView.loadUrlWithName(group.getNotice(), group.getGroupName());
            GroupNameBinder.show(group.getGroupName(), holder.titleView);

            leftFlag = ContactUtils.getGroupIcon(group.getGroupType(), group.isSilenced());
            ViewMediaUtils.showViews(holder.messageOwnerView);
            if(result.getMatchType() == ContactSearchManager.MatchType.CHANNEL_URL){
                holder.messageOwnerView.setText(group.getOwnerName());
                AppUtils.highlightKeyword(holder.messageOwnerView, keyword);
            } else if(result.getMatchType() == ContactSearchManager.MatchType.GROUP_NUMBER){
                holder.messageOwnerView.setText(keyword);
                AppUtils.highlightKeyword(holder.messageOwnerView, keyword);
            } else if (!TextUtils.isEmpty(group.getAvatarUrl())) {
                holder.messageOwnerView.setText(group.getAvatarUrl());
            } else {
                holder.messageOwnerView.setText(R.string.group_profile_not_set);
            }
            if(group.isPinned()){
                holder.certificationView.setVisibility(View.VISIBLE);
                holder.certificationView.setImageResource(R.drawable.icon_tips_create_robot_ow);
            } else {
                holder.certificationView.setVisibility(View.GONE);
            }
        } else if(result instanceof com.dorlavo.im.contact.search.result.ChatGroupResult){
            com.lanvevo.f.o.a.b.b.a.d.ContactInfo info = ((com.dorlavo.im.contact.search.result.ChatGroupResult) result).getContact();
            holder.portraitView.loadUrlWithName(info.getAvatar(), info.getName());
            GroupNameBinder.show(info.getName(), holder.titleView);

            leftFlag = ContactUtils.getGroupIcon(info.getGroupType(), info.isPublicFlag());
            if(result.getMatchType() == ContactSearchManager.MatchType.GROUP_NUMBER ||
                    result.getMatchType() == ContactSearchManager.MatchType.CHANNEL_URL) {
                ViewMediaUtils.showViews(holder.messageOwnerView);
                holder.messageOwnerView.setText(keyword);
                AppUtils.highlightKeyword(holder.messageOwnerView, keyword);
            } else {
                ViewMediaUtils.hideViews(holder.messageOwnerView);
            }
        }
        if (leftFlag != null) {
            holder.leftFlagView.setVisibility(View.VISIBLE);
            holder.leftFlagView.setImageDrawable(leftFlag);
        } else {
            holder.leftFlagView.setVisibility(View.GONE);
        }
        return holder;
    }

    /**
     * Passed to the remote keyword search; it also decides whether fillChannelResults does
     * anything.
     */
    protected boolean isGroupSearchEnabled() {
        return true;
    }

    /**
     * Passed to the remote keyword search only.
     */
    protected boolean isUserSearchEnabled() {
        return true;
    }

    /**
     * Passed to the contact and all-kinds loaders.
     */
    protected boolean isContactSearchEnabled() {
        return true;
    }

    /**
     * When true, the contact and all-kinds loaders append the account's own entry.
     */
    protected boolean isSelfGroupEntryEnabled() {
        return false;
    }

    /**
     * Turns the four-character minimum for the remote search on or off.
     */
    protected boolean isLengthRuleEnabled() {
        return true;
    }

    /**
     * Returning false skips the remote search for every keyword; the local filters still run.
     */
    protected boolean isSearchable() {
        return true;
    }

    /**
     * -1 means no group. A positive id scopes the remote search to that group and removes its
     * members from friend matches. Zero or another negative id still takes the scoped remote path
     * but skips the member removal.
     */
    protected long getFilterGroupId() {
        return -1;
    }

    /**
     * Forwarded to filterGroupItems in performSearch.
     */
    protected boolean shouldIncludeGroupNumber() {
        return true;
    }

    /**
     * When true, performSearch fills every kind whatever the mode, and the switch row can appear.
     */
    protected boolean hasSwitchMode() {
        return false;
    }

    /**
     * Called from performSearch with each keyword snapshot, whether or not the remote search ran.
     */
    protected void onSearchKeyword(String keyword) {

    }

    /**
     * Called when a tapped row is of a kind onResultClickDispatch does not open itself.
     */
    protected void onResultBound(SearchResult result) {

    }

    /**
     * Cancels only the latest remote search. Local results still in flight are dropped by the
     * isFinishing check in performSearch.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pendingSearch.isPresent()) {
            pendingSearch.get().cancel();
        }
    }

    /**
     * Starts the remote search and keeps its handle; failed responses are ignored. On success,
     * applies are first stripped of users already in friendResults as that list stands when the
     * callback runs. If the keyword is still unchanged, strangerResults is then rebuilt from
     * scratch, channel results are refilled and the screen redrawn.
     */
    final protected void searchByKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            clearStrangerResults();
        } else {
            pendingSearch = ContactSearchManager.getInstance().searchRoomsByKeywordWithFlag(keyword, isGroupSearchEnabled(), isUserSearchEnabled(), pendingKeyword -> {
                if (pendingKeyword.isSuccess()) {
                    ContactListHolder contactListHolder = (ContactListHolder) pendingKeyword;
                    List<ContactListHolder.ContactRequestItem> applies = ContactSearchManager.getInstance().removeExistingContacts(contactListHolder.getApplies(), friendResults);
                    if (TextUtils.equals(this.keyword, keyword) && !isFinishing()) {
                        if (strangerResults == null) {
                            strangerResults = new ArrayList<>();
                        }
                        strangerResults.clear();
                        if (applies != null && !applies.isEmpty()) {
                            for (int i = 0; i < applies.size(); i++) {
                                ContactListHolder.ContactRequestItem info = applies.get(i);
                                StrangerResult result = new StrangerResult(info);
                                // Status 1 marks an ID match; any other status counts as a
                                // username match.
                                result.setMatchType(info.getStatus() == 1 ?
                                        ContactSearchManager.MatchType.ID : ContactSearchManager.MatchType.USERNAME);
                                strangerResults.add(result);
                            }
                        }
                        fillChannelResults(contactListHolder);
                        sortResults(strangerResults);
                        updateUi();
                    }
                }
            });
        }
    }

    /**
     * Same flow as searchByKeyword, but scoped to groupId; channelResults is not touched here.
     */
    final protected void searchByKeywordAndId(String keyword, long groupId) {
        if (TextUtils.isEmpty(keyword)) {
            clearStrangerResults();
        } else {
            pendingSearch = ContactSearchManager.getInstance().searchRoomsById(keyword, groupId, pendingKeyword -> {
                if (pendingKeyword.isSuccess()) {
                    ContactListHolder contactListHolder = (ContactListHolder) pendingKeyword;
                    List<ContactListHolder.ContactRequestItem> applies = ContactSearchManager.getInstance().removeExistingContacts(contactListHolder.getApplies(), friendResults);
                    if (TextUtils.equals(this.keyword, keyword) && !isFinishing()) {
                        if (strangerResults == null) {
                            strangerResults = new ArrayList<>();
                        }
                        strangerResults.clear();
                        if (applies != null && !applies.isEmpty()) {
                            for (int i = 0; i < applies.size(); i++) {
                                ContactListHolder.ContactRequestItem info = applies.get(i);
                                StrangerResult result = new StrangerResult(info);
                                result.setMatchType(info.getStatus() == 1 ?
                                        ContactSearchManager.MatchType.ID : ContactSearchManager.MatchType.USERNAME);
                                strangerResults.add(result);
                            }
                        }
                        sortResults(strangerResults);
                        updateUi();
                    }
                }
            });
        }
    }

    /**
     * Rebuilds channelResults from the remote response, only when group search is enabled. Entries
     * from getContacts are tagged GROUP_NUMBER and those from getRecommended CHANNEL_URL, which
     * getGroupView uses to choose the subtitle.
     */
    private void fillChannelResults(ContactListHolder contactListHolder){
        if(isGroupSearchEnabled()){
            if(channelResults == null){
                channelResults = new ArrayList<>();
            }
            channelResults.clear();
            if(contactListHolder.getContacts() != null && !contactListHolder.getContacts().isEmpty()){
                for(int i = 0; i < contactListHolder.getContacts().size(); i++){
                    com.lanvevo.f.o.a.b.b.a.d.ContactInfo info = contactListHolder.getContacts().get(i);
                    ChatGroupResult result = new ChatGroupResult(info);
                    result.setMatchType(ContactSearchManager.MatchType.GROUP_NUMBER);
                    channelResults.add(result);
                }
            }
            if(contactListHolder.getRecommended() != null && !contactListHolder.getRecommended().isEmpty()){
                for(int i = 0; i < contactListHolder.getRecommended().size(); i++){
                    com.lanvevo.f.o.a.b.b.a.d.ContactInfo info = contactListHolder.getRecommended().get(i);
                    ChatGroupResult result = new ChatGroupResult(info);
                    result.setMatchType(ContactSearchManager.MatchType.CHANNEL_URL);
                    channelResults.add(result);
                }
            }
        }
    }

    /**
     * Routes a tapped row by kind. The casts require each kind's rows to be built from the
     * matching result class. GROUP rows may be remote ChatGroupResult or local GroupResult, and
     * any other class there does nothing.
     */
    private void onResultClickDispatch(SearchResult result) {
        switch (result.getResultType()) {
            case CONVERSATION:
                ConversationInfo conversation = ((ConversationResult) result).getConversationInfo();
                openConversation(conversation);
                break;
            case FRIEND: {
                com.dorlavo.im.group.model.GroupMember groupMember = ((com.dorlavo.im.contact.search.result.FriendResult) result).getMember();
                openGroupResult(groupMember);
                break;
            }
            case GROUP:
                if(result instanceof com.dorlavo.im.contact.search.result.ChatGroupResult) {
                    com.lanvevo.f.o.a.b.b.a.d.ContactInfo contact = ((com.dorlavo.im.contact.search.result.ChatGroupResult) result).getContact();
                    openSearchedEntry(contact);
                } else if(result instanceof GroupResult){
                    GroupInfo group = ((GroupResult) result).getGroup();
                    openGroupChannel(group);
                }
                break;
            case STRANGER: {
                ContactListHolder.ContactRequestItem request = ((StrangerResult) result).getRequestItem();
                openStrangerResult(request);
                break;
            }
            default:
                onResultBound(result);
                break;
        }
    }

    /**
     * Opens the screen for the conversation's type. A conversation of any other type is ignored,
     * and the search screen stays open.
     */
    protected void openConversation(ConversationInfo conversation) {
        if (conversation.getConversationType() == TimelineItem.ItemType.GROUP_CHAT) {
            openGroupChat(conversation);
        } else if (conversation.getConversationType() == TimelineItem.ItemType.PRIVATE_CHAT) {
            openPrivateConversation(conversation);
        } else if (conversation.getConversationType() == TimelineItem.ItemType.SECURED_PRIVATE_CHAT) {
            openSecuredChat(conversation);
        } else if (conversation.getConversationType() == TimelineItem.ItemType.STRANGER_CHAT_ARCHIVE) {
            openStrangerList();
        }
    }

    /**
     * A request whose source is known opens the chat at once. One with an UNKNOWN source first
     * goes through ensureJoinedRoom; only on success is the chat opened, otherwise the returned
     * error is shown as a toast. A null request does nothing.
     */
    protected void openStrangerResult(ContactListHolder.ContactRequestItem request){
        if(request != null){
            if(request.getSource() != AccountProfile.AccountType.UNKNOWN){
                openPersonalChat(request.getId());
            } else {
                ContactSearchManager.getInstance().ensureJoinedRoom(this, request, (isSuccess, errorMsg) -> {
                    if (isSuccess) {
                        openPersonalChat(request.getId());
                    } else {
                       showToast(errorMsg);
                    }
                });
            }
        }
    }

    /**
     * The self entry opens a private chat with the account's own portrait and nickname; any other
     * contact goes through openPersonalChat by user id.
     */
    protected void openGroupResult(com.dorlavo.im.group.model.GroupMember groupMember){
        com.lanvevo.account.ContactAccount info = groupMember.getSource();
        if (info.getUserId() == ChatHistoryStore.getInstance().getSelfId()) {
            openPrivateChat(ChatHistoryStore.getInstance().getSelfId(),
                    ChatHistoryStore.getInstance().getPortraitUrl(),
                    ChatHistoryStore.getInstance().getSelfNickname());
        } else {
            openPersonalChat(info.getUserId());
        }
    }

    /**
     * Passes only the user id and starts the chat through gotoActivity, unlike openPrivateChat,
     * which also sends name and avatar. The search screen finishes afterwards.
     */
    protected void openPersonalChat(long userId) {
        Intent intent = new Intent(this, PersonalChatActivity.class);
        intent.putExtra("INTENT_KEY_USERID", userId);
        gotoActivity(intent);
        finish();
    }

    protected void openGroupChannel(GroupInfo groupInfo){
        openGroupChatRoom(groupInfo.getGroupId(), groupInfo.getGroupName());
    }

    /**
     * Looks up the group session. A non-null session with a positive member limit opens the chat
     * room directly. Otherwise GroupUtils.openGroupById opens the group with the SEARCH entry
     * source, whatever the group type.
     */
    protected void openSearchedEntry(com.lanvevo.f.o.a.b.b.a.d.ContactInfo contact){
        com.lanvevo.f.n.group.GroupInfo session = GroupInfoFacade.getInstance().getSessionOrDefault(contact.getId());
        if(!session.isNull() && session.getMemberLimit() > 0){
            openGroupChatRoom(contact.getId(), contact.getName());
        } else {
            if (contact.getGroupType() == GroupType.CHANNEL_GROUP) {
                GroupUtils.openGroupById(this, null, contact.getId(), true, GroupUtils.EntrySource.SEARCH);
            } else {
                GroupUtils.openGroupById(this, null, contact.getId(), true, GroupUtils.EntrySource.SEARCH);
            }
        }
    }

    /**
     * A silenced group shows the banned toast and keeps the search open. Otherwise the chat opens
     * with id and name, and this screen finishes.
     */
    private void openGroupChatRoom(long gid, String gName){
        if (!GroupInfoFacade.getInstance().isSilenced(gid)) {
            Intent intent = new Intent(activity, GroupChatActivity.class);
            intent.putExtra("INTENT_KEY_GROUPID", gid);
            intent.putExtra("INTENT_KEY_GROUPNAME", gName);
            startActivity(intent);
            finish();
        } else {
            ToastUtil.showToastResource(activity, R.string.group_is_banned);
        }
    }

    /**
     * Same silenced check as openGroupChatRoom, but also passes the conversation's owner,
     * notification flag, member count and followed-message flag.
     */
    private void openGroupChat(ConversationInfo conversation) {
        if (!GroupInfoFacade.getInstance().isSilenced(conversation.getRoomId())) {
            Intent intent = new Intent(activity, GroupChatActivity.class);
            intent.putExtra("INTENT_KEY_GROUPID", conversation.getRoomId());
            intent.putExtra("INTENT_KEY_GROUPNAME", conversation.getRoomName());
            intent.putExtra("INTENT_KEY_GROUPOWNER", conversation.getRoomOwnerId());
            intent.putExtra("INTENT_KEY_GROUP_NOTIFICATION_ON", conversation.enableNotification);
            intent.putExtra("INTENT_KEY_GROUP_NUMBER", conversation.getJoinMemberCount());
            intent.putExtra("ENTER_CHAT_ROOM_FROM_MAIN_TAB", true);
            intent.putExtra("IS_HAS_FOLLOW_MESSAGE", conversation.isFollowedMessageReceived());
            startActivity(intent);
            finish();
        } else {
            ToastUtil.showToastResource(activity, R.string.group_is_banned);
        }
    }

    /**
     * Private conversations reuse openPrivateChat, with the room logo and room name as avatar and
     * user name.
     */
    private void openPrivateConversation(ConversationInfo conversation) {
        openPrivateChat(conversation.getUserId(), conversation.getRoomLogo(), conversation.getRoomName());
    }

    protected void openPrivateChat(long userId, String imageUrl, String name) {
        Intent intent = new Intent(activity, PersonalChatActivity.class);
        intent.putExtra("INTENT_KEY_USERID", userId);
        intent.putExtra("INTENT_KEY_USER_HEAD_URL", imageUrl);
        intent.putExtra("INTENT_KEY_USER_NAME", name);
        intent.putExtra("ENTER_CHAT_ROOM_FROM_MAIN_TAB", true);
        startActivity(intent);
        finish();
    }

    /**
     * Secured chats pass the room id under both the room key and the group key.
     */
    private void openSecuredChat(ConversationInfo conversation) {
        long userId = conversation.getUserId();
        Intent intent = new Intent(activity, SecuredChatActivity.class);
        intent.putExtra("INTENT_KEY_USERID", userId);
        intent.putExtra("INTENT_KEY_ROOM_ID", conversation.getRoomId());
        intent.putExtra("INTENT_KEY_USER_HEAD_URL", conversation.getRoomLogo());
        intent.putExtra("INTENT_KEY_GROUPID", conversation.getRoomId());
        intent.putExtra("INTENT_KEY_USER_NAME", conversation.getRoomName());
        intent.putExtra("ENTER_CHAT_ROOM_FROM_MAIN_TAB", true);
        startActivity(intent);
        finish();
    }

    /**
     * The stranger archive entry opens the list of stranger conversations instead of a chat.
     */
    private void openStrangerList() {
        startActivity(new Intent(activity, StrangerChatConversationListActivity.class));
        finish();
    }

    /**
     * Lets a screen outside CHAT_ALL show section headers too.
     */
    protected boolean isHeaderEnabled() {
        return false;
    }

    /**
     * Holds a row's views for reuse through the root view's tag. Views a layout lacks stay null,
     * and initEmptyView sets only rootView.
     */
    public static class ViewHolder {
        public View rootView;
        public CustomRoundImage portraitView;
        public TextView titleView;
        public TextView messageOwnerView;
        public TextView subtitleView;

        public TextView kindTitleView;
        public TextView kindMoreView;
        public View kindLayout;
        public ImageView leftFlagView;
        public ImageView certificationView;
        public TextView ownerFlagView;

        public void initEmptyView(Context context) {
            rootView = new View(context);
            rootView.setTag(this);
        }

        public void inflateView(Context context, int layoutResource) {
            rootView = View.inflate(context, layoutResource, null);
            portraitView = rootView.findViewById(R.id.ivPortrait);
            titleView = rootView.findViewById(R.id.tvGroupTitle);
            messageOwnerView = rootView.findViewById(R.id.tvGroupMessageOwner);
            kindTitleView = rootView.findViewById(R.id.tvSearchKindTitle);
            kindMoreView = rootView.findViewById(R.id.tvSearchKindMore);
            kindLayout = rootView.findViewById(R.id.rlSearchKind);
            leftFlagView = rootView.findViewById(R.id.ivTitleLeftFlag);
            certificationView = rootView.findViewById(R.id.ivCertification);
            ownerFlagView = rootView.findViewById(R.id.tvGroupOwnerFlag);
            rootView.setTag(this);
        }
    }

    /**
     * Subclass hook for kinds getView does not draw itself; returning null falls back to an empty
     * row.
     */
    protected ViewHolder createResultHolder(View convertView, SearchResult result, int position){
        return null;
    }

    /**
     * True hides every more link.
     */
    protected boolean isLimitDisabled(){
        return false;
    }

    /**
     * Return value of the row's long-click listener; false leaves the long press unconsumed.
     */
    protected boolean onResultLongClick(SearchResult result){
        return false;
    }

    /**
     * Row count of the adapter, or 0 before onViewBound has created it.
     */
    public int getCount() {
        if (resultAdapter == null) {
            return 0;
        } else {
            return resultAdapter.getCount();
        }
    }

    /**
     * Redraws from the current result lists. The empty view appears only for a non-empty keyword
     * with no rows, and shows a no-network message instead of no-result when the device is
     * offline. setItems comes last, so the adapter is notified once, after displayResults has been
     * refilled in place.
     */
    public void updateUi() {
        fillDisplayResults(searchMode);
        updateSwitchModeViews();
        if (!TextUtils.isEmpty(keyword) && displayResults.isEmpty()) {
            if (!NetworkUtils.isNetworkConnected()) {
                emptyView.setEmptyIcon(R.drawable.ml_no_network);
                emptyView.setEmptyHintText(R.string.no_network);
            } else {
                emptyView.setEmptyIcon(R.drawable.search_no_result);
                emptyView.setEmptyHintText(R.string.search_no_result);
            }
            emptyView.setShowEmpty(true);
        } else {
            emptyView.setShowEmpty(false);
        }
        resultAdapter.setItems(displayResults);
    }

    protected void onResultsLoaded(List<SearchResult> resultToUpdate) {
    }

    /**
     * Changes the displayed kind without searching again; the lists already held are regrouped for
     * the new mode.
     */
    public void switchMode(SearchResult.ResultType mode) {
        searchMode = mode;
        updateUi();
    }

    /**
     * Empties every result list in place; lists that are still null stay null.
     */
    protected void clearAllResults() {
        if (conversationResults != null) {
            conversationResults.clear();
        }
        if (friendResults != null) {
            friendResults.clear();
        }
        if (groupResults != null) {
            groupResults.clear();
        }
        if(channelResults != null){
            channelResults.clear();
        }
        if(groupNumberResults != null){
            groupNumberResults.clear();
        }
        clearStrangerResults();
    }

    /**
     * Redraws the rows without rebuilding displayResults.
     */
    protected void refreshAdapter() {
        if (resultAdapter != null) {
            resultAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Tapping the empty area closes the keyboard if it is open.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvSwitchAll:
                switchMode(SearchResult.ResultType.CHAT_ALL);
                break;
            case R.id.evView:
                if (KeyboardUtils.isKeyboardShowing(this)) {
                    KeyboardUtils.hideSoftInput(this, getSearchEditText());
                }
                break;
            default:
                break;
        }
    }

    private void sortResults(List<SearchResult> results) {
        if(results != null && !results.isEmpty()){
            Collections.sort(results, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareResults((SearchResult) o1, (SearchResult) o2);
                }

                public int compareResults(SearchResult o1, SearchResult o2) {
                    String left = null;
                    String right = null;

                    if (o1 instanceof StrangerResult) {
                        StrangerResult sr1 = (StrangerResult) o1;
                        StrangerResult sr2 = (StrangerResult) o2;
                        left = sr1.getRequestItem().getNickname().or("");
                        right = sr2.getRequestItem().getNickname().or("");
                    } else if (o1 instanceof com.dorlavo.im.contact.search.result.FriendResult) {
                        com.dorlavo.im.contact.search.result.FriendResult fr1 = (com.dorlavo.im.contact.search.result.FriendResult) o1;
                        com.dorlavo.im.contact.search.result.FriendResult fr2 = (com.dorlavo.im.contact.search.result.FriendResult) o2;
                        left = fr1.getMember().getSource().getIdentity().sortKey();
                        right = fr2.getMember().getSource().getIdentity().sortKey();
                    }
                    if (TextUtils.isEmpty(left) || left.substring(0, 1).equals("#")) {
                        left = "\uffff";
                    }
                    if (TextUtils.isEmpty(right) || right.substring(0, 1).equals("#")) {
                        right = "\uffff";
                    }
                    return Collator.getInstance(Locale.ENGLISH).compare(left, right);
                }
            });
        }

    }
}
