/*
 * Searches the conversations passed in through setMessages and lists the matching ones in a
 * full-screen popup; tapping a row opens that chat. The SearchPopup base debounces typing and
 * calls onKeywordChanged, which asks ContactSearchManager to filter the stored conversations,
 * replaces the results list and refreshes SessionResultAdapter. The adapter builds each row from a
 * ConversationResult, and its click handler picks an open method by conversation type. Each open
 * method hides the popup without animation and then starts an activity for result. Subclasses
 * override the open methods to report a selection instead of opening a chat.
 */
package com.dorlavo.im.components.popmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.lanvevo.android.util.NetworkUtils;
import com.alsara.corefeatures.model.chat.conversation.TimelineItem;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.chat.securedchat.SecuredChatActivity;
import com.dorlavo.im.contact.search.ContactSearchManager;
import com.dorlavo.im.contact.search.result.ConversationResult;
import com.dorlavo.im.contact.search.result.SearchResult;
import com.dorlavo.im.message.ConversationInfo;
import com.dorlavo.im.message.StrangerChatConversationListActivity;
import com.dorlavo.im.redpacketui.utils.UiUtils;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.EmptyView;
import com.dorlavo.im.widget.SearchBar;

import java.util.ArrayList;
import java.util.List;

public class ChatSessionSearchPopup extends SearchPopup {
    /**
     * Conversations to search; filtering reads whatever list is stored here each time it runs, so
     * later setMessages calls affect the next search.
     */
    private List<ConversationInfo> messages;

    /**
     * Created in initView and kept as the ListView's adapter for the popup's whole life.
     */
    private SessionResultAdapter adapter;

    /**
     * Current matches; replaced by a new list on every keyword change, and the adapter reads it
     * directly.
     */
    private List<SearchResult> results;

    /**
     * initView reads inflater and uses activity, so both must be assigned before it is called
     * here.
     */
    public ChatSessionSearchPopup(Activity activity) {
        this.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        initView();
    }

    /**
     * Builds the group chat intent from the conversation's room data and notification and follow
     * flags.
     */
    public void openGroupChat(ConversationInfo conversation) {
        Intent openGroupChatIntent = new Intent(activity, GroupChatActivity.class);
        openGroupChatIntent.putExtra("INTENT_KEY_GROUPID", conversation.getRoomId());
        openGroupChatIntent.putExtra("INTENT_KEY_GROUPNAME", conversation.getRoomName());
        openGroupChatIntent.putExtra("INTENT_KEY_GROUPOWNER", conversation.getRoomOwnerId());
        openGroupChatIntent.putExtra("INTENT_KEY_GROUP_NOTIFICATION_ON", conversation.enableNotification);
        openGroupChatIntent.putExtra("INTENT_KEY_GROUP_NUMBER", conversation.getJoinMemberCount());
        openGroupChatIntent.putExtra("ENTER_CHAT_ROOM_FROM_MAIN_TAB", true);
        openGroupChatIntent.putExtra("IS_HAS_FOLLOW_MESSAGE", conversation.isFollowedMessageReceived());
        // hide(false) takes the non-animated branch of switchMode, which hides the keyboard, shows
        // the host container again and dismisses the window before the chat screen opens.
        hide(false);
        // Request code 0, so the result is delivered to the hosting activity's onActivityResult.
        activity.startActivityForResult(openGroupChatIntent, 0);
    }

    /**
     * Opens a one-to-one chat, using the room name and logo as the peer's name and avatar.
     */
    public void openPrivateChat(ConversationInfo conversation) {
        long userId = conversation.getUserId();

        Intent openPrivateChatIntent = new Intent(activity, PersonalChatActivity.class);
        openPrivateChatIntent.putExtra("INTENT_KEY_USERID", userId);
        openPrivateChatIntent.putExtra("INTENT_KEY_USER_HEAD_URL", conversation.getRoomLogo());
        openPrivateChatIntent.putExtra("INTENT_KEY_USER_NAME", conversation.getRoomName());
        openPrivateChatIntent.putExtra("ENTER_CHAT_ROOM_FROM_MAIN_TAB", true);
        hide(false);
        activity.startActivityForResult(openPrivateChatIntent, 0);
    }

    /**
     * The room id is put under both the room-id and group-id keys.
     */
    public void openSecuredChat(ConversationInfo conversation) {
        long userId = conversation.getUserId();

        Intent openSecuredChatIntent = new Intent(activity, SecuredChatActivity.class);
        openSecuredChatIntent.putExtra("INTENT_KEY_USERID", userId);
        openSecuredChatIntent.putExtra("INTENT_KEY_ROOM_ID", conversation.getRoomId());
        openSecuredChatIntent.putExtra("INTENT_KEY_USER_HEAD_URL", conversation.getRoomLogo());
        openSecuredChatIntent.putExtra("INTENT_KEY_GROUPID", conversation.getRoomId());
        openSecuredChatIntent.putExtra("INTENT_KEY_USER_NAME", conversation.getRoomName());
        openSecuredChatIntent.putExtra("ENTER_CHAT_ROOM_FROM_MAIN_TAB", true);
        hide(false);
        activity.startActivityForResult(openSecuredChatIntent, 0);
    }

    /**
     * Opens the list of archived stranger conversations; no conversation data is passed.
     */
    public void openStrangerChatArchive() {
        Intent openIntent = new Intent(activity, StrangerChatConversationListActivity.class);
        hide(false);
        activity.startActivityForResult(openIntent, 0);
    }

    /**
     * Stores the reference only; the results shown are not refreshed until the keyword changes
     * again.
     */
    public void setMessages(List<ConversationInfo> messages) {
        this.messages = messages;
    }

    public void initView() {
        View view = ViewMediaUtils.inflateView(inflater, R.layout.activity_search_result);
        searchBar = (SearchBar) view.findViewById(R.id.slSearchBar);
        // Inflates the shared search-result layout and sets a chat-specific hint and empty-state
        // text and icon.
        UiUtils.setMargin(view, searchBar);
        searchBar.getEditTextView().setHint(R.string.search_for_chat_sessions);

        resultList = (ListView) view.findViewById(R.id.lvResult);
        emptyView = (EmptyView) view.findViewById(R.id.evView);
        emptyView.setEmptyHintText(R.string.search_chat_record_no_result);
        emptyView.setEmptyIcon(R.drawable.ml_search_chat_record_no_result);

        // Passing null removes the dividers between rows.
        resultList.setDivider(null);

        adapter = new SessionResultAdapter();
        resultList.setAdapter(adapter);

        // The final true makes the window focusable, so the search field can take keyboard input.
        popupWindow = new SpecialPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        // ADJUST_PAN pans the window when the keyboard opens instead of resizing it.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // A tap on the root view outside the list and search bar closes the popup with animation.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });

        // Must run after searchBar and resultList are assigned, since the listeners it installs
        // use both.
        bindListeners();
    }

    @Override
    public void onKeywordChanged(String keyword) {
        // Starts from an empty list, so an empty keyword clears the results and shows no rows.
        results = new ArrayList<SearchResult>();

        if (!TextUtils.isEmpty(keyword)) {
            results = ContactSearchManager.getInstance().filterChatRooms(keyword, messages);
        }
        adapter.notifyDataSetChanged();

        // The empty view appears only for a non-empty keyword with no matches, and the hint
        // depends on connectivity. Clearing the field hides it, even when nothing matches.
        if (adapter.getCount() == 0 && !TextUtils.isEmpty(keyword)) {
            emptyView.setShowEmpty(true);
            if (!NetworkUtils.isNetworkConnected()) {
                emptyView.setEmptyHintText(R.string.response_error_network);
            } else {
                emptyView.setEmptyHintText(R.string.Session_not_found);
            }
        } else {
            emptyView.setShowEmpty(false);
        }
    }


    /**
     * Adapter over results; getHeaderCount returns 0, so each row position equals its index in
     * results.
     */
    private class SessionResultAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reports 0 rows when results is null.
            return getSessionCount() + getHeaderCount();
        }

        @Override
        public Object getItem(int position) {
            // Reads results without the header offset, which matches the row index only while the
            // header count is 0.
            return results.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            View itemView = null;

            // getItemViewType always returns 1, so every row takes this branch.
            if (position != 0 || getItemViewType(position) == 1) {
                ConversationResult result = (ConversationResult) results.get(position - getHeaderCount());
                // The ConversationResult builds or reuses the row view and gets the current
                // keyword from the base class for highlighting.
                ConversationResult.ConversationViewHolder viewHolder = result.getView(activity, convertView, position, keyword);
                itemView = viewHolder.rootView;
                // Tags the row's adapter position as -1.
                itemView.setTag(R.id.adapter_position_key, -1);

                ConversationInfo conversation = result.getConversationInfo();
                // The click handler is set again on each getView call, so a recycled view always
                // opens the conversation it now shows.
                bindClick(itemView, conversation);
            }

            return itemView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Dispatches on the conversation type; any other type makes the click do nothing.
         * Subclasses change the effect by overriding the open methods.
         */
        void bindClick(View view, ConversationInfo conversation) {
            view.setOnClickListener((View v) -> {
                if (conversation.getConversationType() == TimelineItem.ItemType.GROUP_CHAT) {
                    openGroupChat(conversation);
                } else if (conversation.getConversationType() == TimelineItem.ItemType.PRIVATE_CHAT) {
                    openPrivateChat(conversation);
                } else if (conversation.getConversationType() == TimelineItem.ItemType.SECURED_PRIVATE_CHAT) {
                    openSecuredChat(conversation);
                } else if (conversation.getConversationType() == TimelineItem.ItemType.STRANGER_CHAT_ARCHIVE) {
                    openStrangerChatArchive();
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            // One view type is used although two are declared, so convertView always comes from
            // the same pool.
            return 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        private int getSessionCount() {
            return results == null ? 0 : results.size();
        }

        private int getHeaderCount() {
            return 0;
        }
    }
}
