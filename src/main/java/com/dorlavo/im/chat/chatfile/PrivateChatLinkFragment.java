/*
 * Lists the links shared in one private chat and forwards the selected ones. initPresenter reads
 * the chat id from the arguments. onViewCreated then creates a MessageHistoryLoader for that id
 * and registers it with the tab activity. The loader's callbacks pass loaded messages to
 * setLinkData or a failure code to showErrorToast, and onForwardDone builds ForwardItem entries
 * from the selected links.
 */
package com.dorlavo.im.chat.chatfile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanvevo.f.n.d.message.MessageList;
import com.lanvevo.chat.conversation2.MessageHistoryLoader;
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

public class PrivateChatLinkFragment extends ChatLinkFragment implements MessageListView {

    public static PrivateChatLinkFragment newInstance(long roomId) {
        PrivateChatLinkFragment fragment = new PrivateChatLinkFragment();
        Bundle args = new Bundle();
        args.putLong("INTENT_KEY_ROOM_ID", roomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initPresenter() {
        chatId = getArguments().getLong("INTENT_KEY_ROOM_ID");

        chatType = ChatType.PRIVATE_CHAT;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Creates and registers the loader once the view exists.
        createPresenter();
    }

    protected void createPresenter() {
        // The loader reads chatId, which initPresenter sets from the arguments.
        this.presenter = new MessageHistoryLoader(this, chatId);
        tabActivity.registerPresenters(Collections.singletonList(presenter));
    }

    @Override
    public void onMessagesLoaded(LinkedHashMap<Long, List<MessageList>> linkedHashMap, boolean b) {
        setLinkData(linkedHashMap, b);
    }

    @Override
    public void onLoadFailed(int result) {
        showErrorToast(result);
    }

    @Override
    protected void onForwardDone() {
        // With nothing selected, only a toast is shown.
        if (adapter.getSelectedCount() == 0) {
            ToastUtil.showToast(tabActivity, getString(R.string.toast_have_not_chosen_link));
            return;
        }

        List<MessageList> chooseModels = adapter.getSelectedLinks();
        ArrayList<ForwardItem> transferItems = new ArrayList<>();
        for (int i = 0; i < chooseModels.size(); i++) {

            MessageList instanceModel = chooseModels.get(i);
            // Each entry names the receiver when it is present with an id above 0, and the sender
            // otherwise.
            if (instanceModel.getReceiver() != null && instanceModel.getReceiver().isPresent() && instanceModel.getReceiver().get().getId() > 0) {
                AccountRecord message = instanceModel.getReceiver().get();
                // Only the code of the first entry in getItems() is forwarded, so every selected
                // link message needs at least one item or get(0) throws.
                ForwardItem forwardItem = new ForwardItem(message.getId(), message.getName(), message.getRemark(), instanceModel.getItems().get(0).getCode(),
                        message.getAlias(), message.getType());
                transferItems.add(forwardItem);
            } else {
                ForwardItem forwardItem = new ForwardItem(instanceModel.getSender().getId(), instanceModel.getSender().getName(), instanceModel.getSender().getRemark(), instanceModel.getItems().get(0).getCode(),
                        instanceModel.getSender().getAlias(), instanceModel.getSender().getType());
                transferItems.add(forwardItem);
            }


        }
        // The entries are handed over in the static ChatState.forwardRecords; the intent carries
        // only the chat id and the CHAT_LINK_SHOW flag.
        ChatState.forwardRecords = transferItems;
        Intent intent = new Intent(tabActivity, ForwardActivity.class);
        intent.putExtra("INTENT_KEY_USERID", chatId);
        intent.putExtra("CHAT_LINK_SHOW", true);
        tabActivity.gotoActivity(intent);
    }
}
