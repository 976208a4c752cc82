/*
 * Runs the keyword query for one chat room and lists the matching messages. The room type, room id
 * and earliest cursor come from the arguments set in newInstance and are read in initViews.
 * performSearch asks the matching facade for message ids after the cursor, turns each id into a
 * message, and replaces the list contents. An empty view is shown when nothing matches. A tapped
 * result reopens the chat screen for that room type, passing the message's cursor so the chat can
 * go to it.
 */
package com.dorlavo.im.chat.searchmessage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.facade.ChatFacade;
import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.facade.SecuredChatFacade;
import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.chat.session.SecretChatSession;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.base.BaseFragment;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.chat.securedchat.SecuredChatActivity;
import com.dorlavo.im.widget.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends BaseFragment implements SearchResultAdapter.SearchAdapterCallback {
    private static final String TAG = SearchResultFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private SearchResultAdapter adapter;

    private ChatType roomType = ChatType.PRIVATE_CHAT;
    private long roomId;
    private long earliestCursor;

    private String keyword;
    private EmptyView emptyView;

    private List<ChatMessage> results = new ArrayList<>();

    @Override
    protected View getContentView() {
        // No view is supplied here; the layout comes from getLayoutId.
        return null;
    }

    public static SearchResultFragment newInstance(ChatType roomType, long groupId, long cursor) {
        SearchResultFragment f = new SearchResultFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("ROOM_TYPE", roomType.getValue());
        bundle.putLong("INTENT_KEY_ROOM_ID", groupId);
        // The same keys are read back in readArguments.
        bundle.putLong("CHAT_LIST_EARLIEST_CURSOR", cursor);
        f.setArguments(bundle);

        return f;
    }

    public void readArguments() {
        Bundle arguments = getArguments();
        if (null != arguments) {
            // Without arguments the defaults stay: PRIVATE_CHAT and room id and cursor 0. A
            // missing room type key maps through ChatType.from(0).
            roomType = ChatType.from(arguments.getInt("ROOM_TYPE", 0));
            roomId = arguments.getLong("INTENT_KEY_ROOM_ID");
            earliestCursor = arguments.getLong("CHAT_LIST_EARLIEST_CURSOR");
        }
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        readArguments();
        recyclerView = view.findViewById(R.id.recycler);
        // The adapter starts with its own empty list. The results list is handed over on the first
        // clearResults or performSearch call.
        adapter = new SearchResultAdapter(R.layout.layout_item_search_result, new ArrayList<>());
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        emptyView = view.findViewById(R.id.evView);
        emptyView.setEmptyHintText(getString(R.string.search_chat_record_no_result));
        emptyView.setEmptyIcon(R.drawable.ml_search_chat_record_no_result);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_result;
    }

    public void clearResults() {
        // Before initViews has created the adapter this does nothing, and results keeps its old
        // contents.
        if (adapter != null) {
            results.clear();
            adapter.setNewData(results);
        }
    }

    public void performSearch(String keyword) {
        if (emptyView != null) {
            // The empty view is hidden at the start so it shows again only if this search finds
            // nothing.
            emptyView.setShowEmpty(false);
        }
        switch (roomType) {
            case PRIVATE_CHAT:
                ImmutableList<Long> ids = ChatMessageFacade.getInstance().searchMessageIdsAfter(roomId, keyword, earliestCursor);
                List<PrivateChatMessage> tempList = new ArrayList<>();
                for (int i = 0, size = ids.size(); i < size; i++) {
                    Optional<PrivateChatMessage> privateChatMessageOptional = ChatMessageFacade.getInstance().findByPair(roomId, ids.get(i));
                    // An id is kept only if its message can be found and its local id is at or
                    // after earliestCursor. For example, with a cursor of 50, a message with local
                    // id 49 is dropped.
                    if (privateChatMessageOptional.isPresent() && privateChatMessageOptional.get().getLocalId() >= earliestCursor) {
                        tempList.add(privateChatMessageOptional.get());
                    }
                }
                results.clear();
                results.addAll(tempList);
                break;
            case SECURED_PRIVATE_CHAT:
                ids = SecuredChatFacade.getInstance().searchMessageIds(roomId, keyword, earliestCursor);
                List<SecretChatSession> secretChatList = new ArrayList<>();
                for (int i = 0, size = ids.size(); i < size; i++) {
                    Optional<SecretChatSession> secretChatSessionOptional = SecuredChatFacade.getInstance().findConversationBetween(roomId, ids.get(i));
                    // Secured chats use the same cursor filter, with the id looked up as a session
                    // between the room and the id.
                    if (secretChatSessionOptional.isPresent() && secretChatSessionOptional.get().getLocalId() >= earliestCursor) {
                        secretChatList.add(secretChatSessionOptional.get());
                    }
                }
                results.clear();
                results.addAll(secretChatList);
                break;
            case GROUP_CHAT:
                ids = ChatFacade.getInstance().searchMessageIdsAfter(roomId, keyword, earliestCursor);
                List<GroupChatSession> groupChatList = new ArrayList<>();
                for (int i = 0, size = ids.size(); i < size; i++) {
                    Optional<GroupChatSession> groupChatSessionOptional = ChatFacade.getInstance().findChatByPair(roomId, ids.get(i));
                    // Group hits must also have no nickname or an empty one; hits with a non-empty
                    // nickname are left out.
                    if (groupChatSessionOptional.isPresent() && groupChatSessionOptional.get().getLocalId() >= earliestCursor &&
                            (!groupChatSessionOptional.get().getNickname().isPresent() || StringUtils.isEmpty((CharSequence) groupChatSessionOptional.get().getNickname().get()))) {
                        groupChatList.add(groupChatSessionOptional.get());
                    }
                }
                results.clear();
                results.addAll(groupChatList);
                break;
            default:
                break;
        }
        // Results go to the adapter only once it exists. The empty view is shown when the search
        // found nothing.
        if (adapter != null) {
            Logger.log(TAG + " doSearch message size " + results.size());
            adapter.setNewData(results);
            if (results.size() == 0) {
                emptyView.setShowEmpty(true);
            }
        }
        // The keyword is stored for getKeyword, which the adapter reads to highlight rows.
        this.keyword = keyword;
    }

    @Override
    public String getKeyword() {
        return this.keyword;
    }

    @Override
    public void onResultClick(ChatMessage item) {
        Intent startIntent;
        switch (roomType) {
            case PRIVATE_CHAT:
                startIntent = new Intent(context, PersonalChatActivity.class);
                startIntent.putExtra("INTENT_KEY_USERID", roomId);
                startIntent.putExtra("SELECTED_RECORD_CURSOR", item.getLocalId());
                // CLEAR_TOP with SINGLE_TOP returns to an existing chat screen on the back stack
                // instead of stacking a new one. Private chats pass the room as a user id with the
                // message's local id.
                startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(startIntent);
                break;
            case SECURED_PRIVATE_CHAT:
                startIntent = new Intent(context, SecuredChatActivity.class);
                // Secured chats pass the room under the group id key, again with the local id as
                // the cursor.
                startIntent.putExtra("INTENT_KEY_GROUPID", roomId);
                startIntent.putExtra("SELECTED_RECORD_CURSOR", item.getLocalId());
                startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(startIntent);
                break;
            case GROUP_CHAT:
                startIntent = new Intent(context, GroupChatActivity.class);
                startIntent.putExtra("INTENT_KEY_GROUPID", roomId);
                // A group message's cursor is its server id (its local id stays -1).
                startIntent.putExtra("SELECTED_RECORD_CURSOR", item.getServerId());
                startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(startIntent);
                break;
            default:
                break;
        }
    }
}
