/*
 * Lists the links of a secured private chat and forwards the chosen ones. The room id travels
 * through the fragment arguments to initPresenter, and onViewCreated then creates a
 * MediaHistoryPresenter with this fragment as its MessageListView. Results come back through
 * onMessagesLoaded into setLinkData, and failures come back through onLoadFailed as an error
 * toast. onForwardDone turns the adapter's selected links into ForwardItem objects, puts them in
 * the shared static ChatState.forwardRecords and opens ForwardActivity for this chat.
 */
package com.dorlavo.im.chat.chatfile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanvevo.f.n.d.message.MessageList;
import com.lanvevo.chat.room.model.ChatCode;
import com.lanvevo.chat.conversation.MediaHistoryPresenter;
import com.lanvevo.chat.view.MessageListView;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.settings.AccountRecord;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.forward.ForwardActivity;
import com.dorlavo.im.chat.forward.ForwardItem;
import com.dorlavo.im.utils.ChatState;
import com.dorlavo.im.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 加密聊天中聊天链接列表。
 *
 */
public class SecuredChatLinkFragment extends ChatLinkFragment implements MessageListView{

    public static SecuredChatLinkFragment newInstance(long roomId) {
        SecuredChatLinkFragment fragment = new SecuredChatLinkFragment();
        Bundle args = new Bundle();
        args.putLong("INTENT_KEY_ROOM_ID", roomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initPresenter() {
        chatId = getArguments().getLong("INTENT_KEY_ROOM_ID");
        chatType = ChatType.SECURED_PRIVATE_CHAT;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hideFooter();
        // This creates the media history presenter and registers it with the tab activity;
        // chatId must already be set by initPresenter.
        createPresenter();
    }

    protected void createPresenter() {
        presenter = new MediaHistoryPresenter(this, chatId);
        tabActivity.registerPresenters(Collections.singletonList(presenter));
    }

    @Override
    public void onMessagesLoaded(LinkedHashMap<Long, List<MessageList>> files, boolean more) {
        setLinkData(files, more);
    }

    @Override
    public void onLoadFailed(int result) {
        showErrorToast(result);
    }

    @Override
    protected void onForwardDone() {
        // With nothing selected, only a toast is shown and no screen opens.
        if (adapter.getSelectedCount() == 0) {
            ToastUtil.showToast(tabActivity, getString(R.string.toast_have_not_chosen_link));
        } else {
            List<MessageList> records = adapter.getSelectedLinks();
            ArrayList<ForwardItem> forwardItems = new ArrayList();
            int i = 0;
            while (true) {
                if (i >= records.size()) {
                    break;
                }
                MessageList record = records.get(i);
                // A receiver that is null, absent or has an id of zero or less counts as missing,
                // and the sender's details are used instead; for example, a receiver with id 0
                // yields a ForwardItem built from the sender. Either way the code of the record's
                // first item is used, so each selected record needs at least one item.
                if(record.getReceiver() == null || !record.getReceiver().isPresent() || record.getReceiver().get().getId() <=0 ) {
                    forwardItems.add(new ForwardItem(record.getSender().getId(), record.getSender().getName(), record.getSender().getAlias(), record.getItems().get(0).getCode(), record.getSender().getRemark(), record.getTimestamp()));
                }else{
                    AccountRecord recordPost= record.getReceiver().get();
                    forwardItems.add(new ForwardItem(recordPost.getId(),recordPost.getName(),recordPost.getAlias(),record.getItems().get(0).getCode(),recordPost.getRemark(),record.getTimestamp()));
                }
                i++;
            }
            // The items travel through this static field rather than the intent, which carries
            // only the chat id and the link flag.
            ChatState.forwardRecords = forwardItems;
            Intent intent = new Intent(tabActivity, ForwardActivity.class);
            intent.putExtra("INTENT_KEY_GROUPID", chatId);
            intent.putExtra("CHAT_LINK_SHOW", true);
            tabActivity.gotoActivity(intent);
        }
    }

}
