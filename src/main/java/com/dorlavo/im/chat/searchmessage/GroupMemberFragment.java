/*
 * Lists one user's messages in a chat room from earliestCursor onward, leaving out system
 * messages, and shows an empty state when nothing remains. initViews reads the arguments, wires a
 * vertical RecyclerView to a SearchResultAdapter with this fragment as its callback, and then
 * loads the list synchronously. Tapping a result opens the room's chat activity at that message's
 * local id.
 */
package com.dorlavo.im.chat.searchmessage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.common.collect.ImmutableList;
import com.lanvevo.facade.ChatFacade;
import com.lanvevo.chat.session.GroupChatSession;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.sysmessage.SystemMessage;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.R;
import com.dorlavo.im.base.BaseFragment;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.chat.securedchat.SecuredChatActivity;
import com.dorlavo.im.widget.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberFragment extends BaseFragment implements SearchResultAdapter.SearchAdapterCallback {
    private static final String TAG = GroupMemberFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private SearchResultAdapter adapter;
    private EmptyView emptyView;
    private ChatType roomType = ChatType.PRIVATE_CHAT;
    /**
     * All three stay 0 when the fragment has no arguments.
     */
    private long roomId, userId, earliestCursor;

    public static GroupMemberFragment newInstance(ChatType roomType, long roomId, long earliestCursor, long userId) {
        GroupMemberFragment instance = new GroupMemberFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("ROOM_TYPE", roomType.getValue());
        bundle.putLong("INTENT_KEY_ROOM_ID", roomId);
        bundle.putLong("CHAT_LIST_EARLIEST_CURSOR", earliestCursor);
        bundle.putLong("USER_ID", userId);
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * A missing room type falls back to 0, which is passed to ChatType.from as is. The keys match
     * those written by newInstance.
     */
    public void loadArguments() {
        Bundle argument = getArguments();
        if (argument != null) {
            int type = argument.getInt("ROOM_TYPE", 0);
            roomType = ChatType.from(type);
            roomId = argument.getLong("INTENT_KEY_ROOM_ID");
            earliestCursor = argument.getLong("CHAT_LIST_EARLIEST_CURSOR");
            userId = argument.getLong("USER_ID");
        }
    }

    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        // Must run before loadMessages, because the query relies on roomId, userId and
        // earliestCursor.
        loadArguments();
        recyclerView = contentView.findViewById(R.id.recycler);
        adapter = new SearchResultAdapter(R.layout.layout_item_search_result, new ArrayList<>());
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        emptyView = contentView.findViewById(R.id.evView);
        emptyView.setEmptyHintText(getString(R.string.search_no_result));
        emptyView.setEmptyIcon(R.drawable.ml_search_chat_record_no_result);
        // Runs on the calling thread as part of view setup.
        loadMessages();
    }

    private void loadMessages() {
        // Queries the room's sessions for userId starting at earliestCursor, with -1 passed as the
        // final argument.
        ImmutableList<GroupChatSession> chatListByTime = ChatFacade.getInstance().listChatsByTime(roomId, userId, earliestCursor, -1);
        List<GroupChatSession> list = new ArrayList<>();
        for (int i = 0, size = chatListByTime.size(); i < size; i++) {
            MessageContent chatMessage = chatListByTime.get(i).getMessage();
            // System messages are skipped, and their sequence is logged. If all three sessions
            // returned are system messages, for example, the list ends empty.
            if (chatMessage instanceof SystemMessage) {
                Logger.log2(TAG + " filter system message !  cursor = " + chatListByTime.get(i).getSequence());
                continue;
            }
            list.add(chatListByTime.get(i));
        }

        // Replaces the adapter's data outright. The empty view is then shown only when no sessions
        // are left after filtering.
        adapter.setNewData(list);
        if (adapter.getData().size() == 0) {
            emptyView.setShowEmpty(true);
        } else {
            emptyView.setShowEmpty(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_result;
    }

    @Override
    public String getKeyword() {
        return "";
    }

    @Override
    public void onResultClick(ChatMessage message) {
        switch (roomType) {
            case PRIVATE_CHAT: {
                Intent intent = new Intent(context, PersonalChatActivity.class);
                intent.putExtra("INTENT_KEY_USERID", roomId);
                intent.putExtra("SELECTED_RECORD_CURSOR", message.getLocalId());
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            break;
            case GROUP_CHAT: {
                Intent intent = new Intent(context, GroupChatActivity.class);
                intent.putExtra("INTENT_KEY_GROUPID", roomId);
                intent.putExtra("SELECTED_RECORD_CURSOR", message.getLocalId());
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            break;
            case SECURED_PRIVATE_CHAT: {
                Intent intent = new Intent(context, SecuredChatActivity.class);
                intent.putExtra("INTENT_KEY_GROUPID", roomId);
                intent.putExtra("SELECTED_RECORD_CURSOR", message.getLocalId());
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            break;
            default:
                break;
        }
    }
}
