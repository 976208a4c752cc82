/*
 * Shows one scrolling list of search results. It filters locally held friends and address-book
 * contacts each time the keyword changes, and it also runs a remote lookup for strangers.
 * onKeywordChanged starts the remote lookup, rebuilds the two local match lists and then refreshes
 * the adapter and the empty view. The lookup's callback later replaces the stranger list and
 * refreshes again, but only if the search text still equals the keyword it was started with. The
 * adapter orders rows as friends, then strangers, then contacts, and each row builder turns a list
 * position back into an index into its own list by subtracting the sizes of the sections before
 * it. Clicking a row opens a detail screen and then hides the popup.
 */
package com.dorlavo.im.components.popmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.f.n.contact.ContactGroup;
import com.lanvevo.account.ContactAccount;
import com.lanvevo.enums.friend.FriendEnums.FriendSource;
import com.lanvevo.f.o.a.b.b.a.d.ContactListHolder;
import com.lanvevo.f.o.a.b.b.a.d.ContactListHolder.ContactRequestItem;
import com.lanvevo.f.sync.ConversationSyncManager;
import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;
import com.alsara.lib.behind.client.datamodel.CertificationInfo;
import com.alsara.lib.behind.client.util.NoOpTask;
import com.alsara.lib.behind.client.util.StringUtils;
import com.alsara.lib.behind.client.util.Task;
import com.dorlavo.im.R;
import com.dorlavo.im.bot.NewBotDetailActivity;
import com.dorlavo.im.chat.emoji2.AvatarLoader;
import com.dorlavo.im.contact.ContactInfoActivity;
import com.dorlavo.im.contact.search.ContactSearchManager;
import com.dorlavo.im.contact.search.ContactSearchManager.MatchType;
import com.dorlavo.im.group.holder.GroupItemViews;
import com.dorlavo.im.group.model.GroupMember;
import com.dorlavo.im.personal.NewPersonDetailActivity;
import com.dorlavo.im.redpacketui.utils.UiUtils;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.CertificationIcons;
import com.dorlavo.im.utils.ContactUtils;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.EmptyView;
import com.dorlavo.im.widget.SearchBar;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.util.ArrayList;
import java.util.List;

public class SearchResultPopMenu extends SearchPopup {
    /**
     * These view type values are the cases that getView switches on, and they must stay below the
     * 3 returned by getViewTypeCount.
     */
    private final int VIEW_TYPE_FRIEND = 0;
    private final int VIEW_TYPE_CONTACT = 1;

    /**
     * setContacts replaces these with immutable copies, and filtering reads only these copies.
     * They start empty, so a search run before setContacts finds no local matches.
     */
    private ImmutableList<GroupMember> friendItems = ImmutableList.of();
    private ImmutableList<ContactGroup> contactRecords = ImmutableList.of();
    /**
     * Both lists are replaced on every keyword change. The adapter reads their sizes to compute
     * the row count and to map positions.
     */
    private List<GroupMember> matchedFriends = new ArrayList<>();
    private List<ContactGroup> matchedContacts = new ArrayList<>();

    /**
     * Only the remote search callback fills this list. A keyword that is empty or shorter than
     * four characters clears it.
     */
    private List<ContactRequestItem> matchedStrangers = new ArrayList<>();

    private final int VIEW_TYPE_STRANGER = 2;

    private SearchResultAdapter adapter;
    /**
     * Holds the task returned by the latest remote search. It stays absent until the first keyword
     * of four or more characters.
     */
    private Optional<Task> pendingSearch = Optional.absent();

    /**
     * inputMethodManager, activity and inflater are assigned before initView runs, because
     * initView inflates through inflater.
     */
    public SearchResultPopMenu(Activity activity) {

        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        this.activity = activity;

        inflater = LayoutInflater.from(activity);

        initView();
    }

    @Override
    public void hide(boolean isClose) {
        super.hide(isClose);
        // Cancels the task kept from the last stranger search, or a no-op if there has never been
        // one.
        this.pendingSearch.or(NoOpTask.getInstance()).cancel();
    }

    /**
     * The new lists are copied, so later changes to the caller's lists do not affect filtering.
     * The current matches are not recomputed, so rows already on screen stay until the next
     * keyword change.
     */
    public void setContacts(List<GroupMember> friends, List<ContactGroup> contacts) {
        this.friendItems = ImmutableList.copyOf(friends);
        this.contactRecords = ImmutableList.copyOf(contacts);
        // With more than one friend, the hint is set to the same string that initView already
        // sets.
        if (friends.size() > 1) {
            searchBar.getEditTextView().setHint(R.string.search_for_contacts);
        }
    }

    public void initView() {

        // Everything else in initView is looked up inside this inflated container, so it has to
        // come first.
        View container = ViewMediaUtils.inflateView(inflater, R.layout.activity_search_result);

        searchBar = (SearchBar) container.findViewById(R.id.slSearchBar);
        searchBar.getEditTextView().setHint(R.string.search_for_contacts);

        resultList = (ListView) container.findViewById(R.id.lvResult);
        emptyView = (EmptyView) container.findViewById(R.id.evView);
        emptyView.setEmptyHintText(R.string.search_chat_record_no_result);
        emptyView.setEmptyIcon(R.drawable.ml_search_chat_record_no_result);
        resultList.setDivider(null);
        adapter = new SearchResultAdapter();
        resultList.setAdapter(adapter);

        // The window fills the width, and its height is the screen height minus the status line
        // height.
        popupWindow = new SpecialPopupWindow(container, WindowManager.LayoutParams.MATCH_PARENT, UiUtils.getScreenHeight() - UiUtils.getStateLineHeight(), true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // A tap on the container outside the list closes the popup.
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // Runs last, after searchBar and resultList are assigned.
        bindListeners();
    }

    @Override
    public void onKeywordChanged(String keyword) {
        this.keyword = keyword;
        // The stranger search runs first. For a short keyword it clears the stranger list
        // synchronously, so the row count read in updateEmptyState already matches the new
        // keyword.
        searchStrangers(keyword);
        this.matchedFriends = filterFriends(keyword);
        this.matchedContacts = filterContacts(keyword);
        updateEmptyState();
    }

    /**
     * The adapter is notified first so that getCount reflects the new lists. The empty view is
     * shown only when there are no rows and the search bar holds text. For example, typing "ab"
     * with no local matches gives a count of 0 and a text length of 2, so the empty view appears.
     * Its hint then depends on whether the network is connected.
     */
    private void updateEmptyState() {
        adapter.notifyDataSetChanged();
        if (adapter.getCount() < 1 && searchBar.getEditTextView().getText().length() > 0) {
            emptyView.setShowEmpty(true);
            boolean netOK = NetworkUtils.isNetworkConnected();
            if (!netOK) {
                emptyView.setEmptyHintText(R.string.response_error_network);
            } else {
                emptyView.setEmptyHintText(R.string.Contact_not_found);
            }
        } else {
            emptyView.setShowEmpty(false);
        }
    }

    // Remote lookup only runs for keywords of at least four characters
    private void searchStrangers(String keyword) {
        // For example, "abc" clears any earlier stranger results and sends no request, while
        // "abcd" starts a request.
        if (StringUtils.isEmpty(keyword) || keyword.length() < 4) {
            this.matchedStrangers.clear();
            return;
        }
        // The callback reads the search bar text when the result arrives and compares it with the
        // keyword that started this request, so a result for an outdated keyword is dropped. A
        // result that is not a success leaves matchedStrangers as it is.
        this.pendingSearch = ContactSearchManager.getInstance().searchRoomsByKeywordWithFlag(keyword, createAnimatorListener(), isIncludeGroups(), newResult -> {
            String newKeyWord = searchBar.getEditTextView().getText().toString();
            if (newResult.isSuccess()) {
                ContactListHolder data = (ContactListHolder) newResult;
                if (TextUtils.equals(keyword, newKeyWord)) {
                    this.matchedStrangers.clear();
                    if (data.getApplies() != null && !data.getApplies().isEmpty()) {
                        this.matchedStrangers.addAll(data.getApplies());
                    }
                    this.updateEmptyState();
                }
            }
        });
    }

    /**
     * Overridable hook whose value is passed as a flag to the remote search. It is false here.
     */
    protected boolean createAnimatorListener() {
        return false;
    }

    /**
     * Overridable hook whose value is passed as the remote search's include-groups flag. It is
     * false here, so groups are not requested.
     */
    protected boolean isIncludeGroups() {
        return false;
    }

    /**
     * Matching ignores case. A contact matches if its display name contains the keyword or its
     * sort key starts with it. For example, "li" matches the display name "Emily" through
     * contains, and the sort key "LIN" through the prefix test. An empty or null keyword returns
     * an empty list.
     */
    private List<ContactGroup> filterContacts(String keyword) {
        List<ContactGroup> filteredContacts = new ArrayList<>();

        if (!TextUtils.isEmpty(keyword)) {
            for (ContactGroup item : contactRecords) {

                // The keyword is upper-cased once per contact, on both sides of each comparison.
                if (item.getHeader().displayName().toUpperCase().contains(keyword.toUpperCase()) ||
                        item.getHeader().sortKey().toUpperCase().startsWith(keyword.toUpperCase()))
                    filteredContacts.add(item);
            }
        }
        return filteredContacts;
    }

    /**
     * Returns the friends for which matchGroupField gives anything other than UNKNOW, in the same
     * order as friendItems. An empty keyword returns an empty list.
     */
    private List<GroupMember> filterFriends(String keyword) {
        List<GroupMember> filteredFriends = new ArrayList<GroupMember>();
        if (!TextUtils.isEmpty(keyword)) {
            for (GroupMember user : friendItems) {
                // Matches are accumulated by mutating the GroupMember itself: setMatchType
                // records which field matched. The same object in friendItems keeps that state for
                // later searches.
                MatchType type = ContactSearchManager.getInstance().matchGroupField(user, keyword);
                if (type != MatchType.UNKNOW) {
                    user.setMatchType(type);
                    filteredFriends.add(user);
                }
            }
        }
        return filteredFriends;
    }


    /**
     * Stranger rows come right after the friend rows, so the stranger index is the position minus
     * the friend count. For example, with 3 friends, position 3 is stranger 0 and position 4 is
     * stranger 1. Recycled views are reused through the holder stored in the tag. getItemViewType
     * keeps a friend or contact layout from being passed in here.
     */
    private View getStrangerView(View convertView, final int position, ViewGroup parent) {
        final int indexOffset = position - matchedFriends.size();
        final ContactRequestItem stranger = matchedStrangers.get(indexOffset);
        GroupItemViews v;
        if (convertView == null) {
            v = new GroupItemViews();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_select_stranger, parent, false);
            v.titleText = (TextView) convertView.findViewById(R.id.tvName);
            v.arrowImage = (ImageView) convertView.findViewById(R.id.cbChoose);
            v.subtitleText = (TextView) convertView.findViewById(R.id.catalog);
            v.itemView = convertView.findViewById(R.id.layoutDivider);
            v.statusText = (TextView) convertView.findViewById(R.id.tvNumber);
            v.avatarImage = (CustomRoundImage) convertView.findViewById(R.id.ivPortrait);
            convertView.setTag(v);
        } else {
            v = (GroupItemViews) convertView.getTag();
        }
        // The subtitle acts as a section header on the first stranger row only. It is set to GONE
        // explicitly on the other rows because a recycled row may still have it visible.
        if (indexOffset == 0) {
            v.subtitleText.setVisibility(View.VISIBLE);
        } else {
            v.subtitleText.setVisibility(View.GONE);
        }
        AvatarLoader.setEmojiText(stranger.getContact().displayName(), v.titleText);
        AppUtils.setRemarkText(v.statusText, stranger, keyword);
        v.avatarImage.loadUrlWithName(stranger.getRemarkText(), stranger.getContact().displayName());
        ViewMediaUtils.hideViews(v.arrowImage);
        highlightKeyword(v.statusText);

        // The listener is set on every bind, so a recycled row opens the stranger it now shows
        // rather than an earlier one.
        convertView.setOnClickListener(v1 -> {
            handleStrangerClick(stranger);
        });
        return convertView;
    }

    /**
     * Chooses the detail screen by the stranger's source, either a person or a bot. Any other
     * source does nothing on click.
     */
    protected void handleStrangerClick(ContactRequestItem stranger) {
        switch (stranger.getSource()) {
            case GENERAL:
                openPersonFromStranger(stranger);
                break;
            case BOT:
                openBotFromStranger(stranger);
                break;
            default:
                break;
        }
    }

    /**
     * Friend rows come first, so the position is used directly as the index into matchedFriends.
     */
    private View getFriendView(View convertView, final int position) {
        FriendViewHolder holder;
        if (null == convertView) {
            holder = new FriendViewHolder();
            convertView = ViewMediaUtils.inflateView(inflater, R.layout.item_friends);
            holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.rlContent);
            holder.portraitView = (CustomRoundImage) convertView.findViewById(R.id.ivPortrait);
            holder.statusView = (TextView) convertView.findViewById(R.id.tvContactStatus);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvContactName);
            holder.dividerView = convertView.findViewById(R.id.layoutDivider);
            holder.certificationView = (ImageView) convertView.findViewById(R.id.ivCertification);
            convertView.setTag(holder);
        } else {
            holder = (FriendViewHolder) convertView.getTag();
        }
        // With no matched friends, the row is returned without any data bound to it.
        if (matchedFriends.size() > 0) {
            GroupMember item = matchedFriends.get(position);
            ContactAccount account = item.getSource();
            holder.portraitView.loadUrlWithName(AvatarUrls.getAvatarUrl(account.getFormattedText()), account.getIdentity().displayName());
            holder.nameView.setText(account.getIdentity().displayName());
            ContactUtils.bindUserStatusWithHint(holder.statusView, item, keyword);
            bindFriendClick(holder, item);
            highlightKeyword(holder.nameView);
            highlightKeyword(holder.statusView);
            // The divider is shown only on the last friend row. For example, with 3 friends,
            // position 2 gives 2 + 1 == 3, so it is visible.
            ViewMediaUtils.setViewsVisible(matchedFriends.size() == position + 1, holder.dividerView);

            // When certification info has a type, its icon is shown and the name is limited to
            // 180dp. Otherwise the icon is hidden and the limit is 220dp. Both branches set both
            // values because rows are recycled.
            CertificationInfo certificationInfo = ConversationSyncManager.getInstance().loadConversation(item.getUserId());
            if (certificationInfo != null && certificationInfo.hasCertType()) {
                int drawId = CertificationIcons.getIconRes(certificationInfo.getCertType());
                holder.certificationView.setImageResource(drawId);
                holder.certificationView.setVisibility(View.VISIBLE);
                holder.nameView.setMaxWidth(ViewMediaUtils.dpToPx(180.0F));
            } else {
                holder.certificationView.setVisibility(View.GONE);
                holder.nameView.setMaxWidth(ViewMediaUtils.dpToPx(220.0F));
            }
        }
        return convertView;
    }

    /**
     * The listener goes on the content layout rather than the whole row. Subclasses can change
     * what a click does by overriding onFriendClicked.
     */
    protected void bindFriendClick(FriendViewHolder holder, GroupMember item) {
        holder.contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onFriendClicked(item);
            }
        });
    }

    protected void onFriendClicked(GroupMember item) {
        openFriendDetail(item);
    }

    /**
     * Contact rows follow friends and strangers. For example, with 2 friends and 1 stranger,
     * position 5 maps to contact index 2.
     */
    private View getContactView(View convertView, final int position) {
        final int indexOffset = position - matchedFriends.size() - matchedStrangers.size();
        if (matchedContacts.size() > 0) {
            final ContactGroup contact = matchedContacts.get(indexOffset);
            ContactViewHolder holder;
            if (null == convertView) {
                holder = new ContactViewHolder();
                convertView = ViewMediaUtils.inflateView(LayoutInflater.from(activity), R.layout.item_contacts);
                holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.rlContent);
                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                holder.catalogView = (TextView) convertView.findViewById(R.id.catalog);
                holder.dividerView = convertView.findViewById(R.id.divider);
                convertView.setTag(holder);
            } else {
                holder = (ContactViewHolder) convertView.getTag();
            }
            // The index letter is shown only on the first contact whose index letter matches this
            // one. For example, if contacts 0 and 1 start with A and contact 2 starts with B, rows
            // 0 and 2 show a letter. INVISIBLE keeps the letter's space on the other rows so they
            // stay aligned.
            if (indexOffset == getSectionPosition(getSectionChar(indexOffset))) {
                holder.catalogView.setVisibility(View.VISIBLE);
                holder.catalogView.setText(ContactUtils
                        .getIndexLetter(contact.getHeader().displayName()));
            } else {
                holder.catalogView.setVisibility(View.INVISIBLE);
            }
            this.bindContactClick(holder, contact);
            holder.titleView.setText(matchedContacts.get(indexOffset).getHeader().displayName());
            highlightKeyword(holder.titleView);
            // The divider is shown only on the last contact row.
            ViewMediaUtils.setViewsVisible(matchedContacts.size() == indexOffset + 1, holder.dividerView);
        }
        return convertView;
    }

    private void bindContactClick(ContactViewHolder holder, ContactGroup contact) {
        holder.contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onContactClicked(contact);
            }
        });
    }

    /**
     * Overridable hook. By default it opens the contact info screen.
     */
    protected void onContactClicked(ContactGroup contact) {
        openContactInfo(contact);

    }

    /**
     * Rows are built straight from the three match lists. getItem returns null, and getItemId is
     * simply the position.
     */
    private class SearchResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return matchedFriends.size() + matchedContacts.size() + matchedStrangers.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        /**
         * A position below the friend count is a friend. The next block, as long as the stranger
         * count, is strangers. Everything after that is a contact. For example, with 2 friends and
         * 3 strangers, positions 0–1 are friends, 2–4 are strangers and 5 onward are contacts.
         */
        @Override
        public int getItemViewType(int position) {
            if (position >= 0 && position < matchedFriends.size()) {
                return VIEW_TYPE_FRIEND;
            } else if (position >= matchedFriends.size() && position < matchedFriends.size() + matchedStrangers.size()) {
                return VIEW_TYPE_STRANGER;
            } else {
                return VIEW_TYPE_CONTACT;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int itemViewType = getItemViewType(position);
            View ret;
            switch (itemViewType) {
                case VIEW_TYPE_FRIEND: {
                    ret = getFriendView(convertView, position);
                    break;
                }
                case VIEW_TYPE_CONTACT: {
                    ret = getContactView(convertView, position);
                    break;
                }
                case VIEW_TYPE_STRANGER: {
                    ret = getStrangerView(convertView, position, parent);
                    break;
                }
                default: {
                    ret = new View(activity);
                }
            }
            return ret;
        }
    }

    static final class ContactViewHolder {
        RelativeLayout contentLayout;
        TextView titleView;
        TextView catalogView;
        View dividerView;
    }

    public static class FriendViewHolder {
        CustomRoundImage portraitView;
        TextView nameView;
        TextView statusView;
        RelativeLayout contentLayout;
        View dividerView;
        ImageView certificationView;
    }


    /**
     * Opens the person screen only after ensureJoinedRoom reports success. It passes the STRANGER
     * source and the item's message. On failure, the message from the callback is shown as a toast
     * and the popup stays open.
     */
    private void openPersonFromStranger(ContactRequestItem item) {
        ContactSearchManager.getInstance().ensureJoinedRoom(activity, item, (success, message) -> {
            if (success) {
                Intent intent = NewPersonDetailActivity.getStartIntent(activity, item.getId(), item.getContact().displayName(), FriendSource.STRANGER, item.getMessage());
                activity.startActivity(intent);
                hide(false);
            } else {
                ToastUtil.showToast(activity, message);
            }
        });
    }


    /**
     * Same flow as for a person, but it opens the bot screen with extras for the id, name and
     * remark text, plus IS_BOT set to true.
     */
    private void openBotFromStranger(ContactRequestItem item) {
        ContactSearchManager.getInstance().ensureJoinedRoom(activity, item, (success, message) -> {
            if (success) {
                Intent intent = new Intent(activity, NewBotDetailActivity.class);
                intent.putExtra("INTENT_KEY_USERID", item.getId());
                intent.putExtra("INTENT_KEY_USER_NAME", item.getContact().displayName());
                intent.putExtra("INTENT_KEY_USER_HEAD_URL", item.getRemarkText());
                intent.putExtra("IS_BOT", true);

                activity.startActivity(intent);
                hide(false);

            } else {
                ToastUtil.showToast(activity, message);
            }
        });
    }

    /**
     * Bots open the bot screen and everyone else opens the person screen with the ADDRESS_BOOK
     * source. In both cases the id comes from the source's time() value.
     */
    protected void openFriendDetail(GroupMember item) {
        Intent intent = null;
        if (item.getType() == AccountType.BOT) {
            intent = new Intent(activity, NewBotDetailActivity.class);
            intent.putExtra("INTENT_KEY_USERID", item.getSource().time());
            intent.putExtra("INTENT_KEY_USER_NAME", item.getSource().getIdentity().displayName());
            intent.putExtra("INTENT_KEY_USER_HEAD_URL", item.getSource().getFormattedText());
        } else {
            intent = NewPersonDetailActivity.getStartIntent(activity, item.getSource().time(), item.getSource().getIdentity().displayName(), FriendSource.ADDRESS_BOOK);
        }

        activity.startActivity(intent);
        hide(false);
    }

    /**
     * 打开联系人信息
     */
    private void openContactInfo(ContactGroup contact) {
        // getRank() is passed as the contact id extra next to the display name.
        Intent intent = new Intent(activity, ContactInfoActivity.class);
        intent.putExtra("INTENT_CONTACT_NAME", contact.getHeader().displayName());
        intent.putExtra("INTENT_CONTACT_ID", contact.getRank());
        activity.startActivity(intent);
        hide(false);
    }

    /**
     * Returns the first character of the contact's index letter, widened to int, so it can be
     * compared with getSectionPosition. The index letter must not be empty, or charAt(0) throws.
     */
    private int getSectionChar(int position) {
        return ContactUtils.getIndexLetter(matchedContacts.get(position).getHeader().displayName()).charAt(0);
    }

    /**
     * Scans matchedContacts from the start and returns the first index whose index letter begins
     * with section. It returns -1 if none does, so the cost grows with the number of contacts on
     * every contact row bind.
     */
    public int getSectionPosition(int section) {
        for (int i = 0; i < matchedContacts.size(); i++) {
            String sortStr = ContactUtils.getIndexLetter(matchedContacts.get(i).getHeader().displayName());
            char firstChar = sortStr.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }
}
