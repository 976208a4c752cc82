/*
 * Group-chat variant of the shared-link list: it is created with a group id, loads that group's
 * link messages and can forward selected links. initPresenter reads the id back and marks the chat
 * as a group chat. onViewCreated builds a GroupMessageLoader and registers it with the tab
 * activity, and the loader reports back through onMessagesLoaded or onLoadFailed. canForward vets
 * the selection before onForwardDone builds one ForwardItem per link and opens ForwardActivity.
 */
package com.dorlavo.im.chat.chatfile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lanvevo.chat.view.MessageListView;
import com.lanvevo.f.n.d.message.MessageList;
import com.lanvevo.g.chatroom.GroupMessageLoader;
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

public class GroupChatLinkFragment extends ChatLinkFragment implements MessageListView {

    public static GroupChatLinkFragment newInstance(long groupId){
        GroupChatLinkFragment fragment = new GroupChatLinkFragment();
        Bundle bundle = new Bundle();
        // The key must match the one initPresenter reads back.
        bundle.putLong("INTENT_KEY_ROOM_ID", groupId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // createPresenter creates and registers the GroupMessageLoader. It reads chatId, so
        // initPresenter must already have set it.
        createPresenter();
    }

    @Override
    public void onLoadFailed(int result) {
        // Hands the loader's result code to the base class's error toast.
        showErrorToast(result);
    }

    @Override
    protected void initPresenter() {
        chatId = getArguments().getLong("INTENT_KEY_ROOM_ID");
        chatType = ChatType.GROUP_CHAT;
    }

    protected void createPresenter() {
        presenter = new GroupMessageLoader(this, chatId);
        tabActivity.registerPresenters(Collections.singletonList(presenter));
    }

    @Override
    protected boolean canForward() {
        if (adapter.getSelectedCount() == 0) {
            ToastUtil.showToast(tabActivity, getString(R.string.toast_have_not_chosen_file));
            return false;
        }
        List<MessageList> links = adapter.getSelectedLinks();
        for (int i = 0; i < links.size(); i++) {
            MessageList link = links.get(i);
            // A link is refused if its sender has a non-empty alias or its receiver is present and
            // blocked; the first such link ends the check with a toast.
            if (!TextUtils.isEmpty(link.getSender().getAlias()) || (link.getReceiver().isPresent() && link.getReceiver().get().isBlocked())) {
                ToastUtil.showToastResource(getContext(), R.string.anms_message_is_not_forward);
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onForwardDone() {
        if (adapter.getSelectedCount() == 0) {
            ToastUtil.showToast(tabActivity, getString(R.string.toast_have_not_chosen_link));
        } else {
            List<MessageList> links = adapter.getSelectedLinks();
            ArrayList<ForwardItem> forwardRecords = new ArrayList<>();
            for (int i = 0; i < links.size(); i++) {
                MessageList link = links.get(i);
                // The receiver's account is the target only when it is present with a positive id;
                // otherwise the sender's account is used. Each record takes the code of the link's
                // first item, so every selected link needs at least one item.
                if (link.getReceiver() != null && link.getReceiver().isPresent() && link.getReceiver().get().getId() > 0) {
                    AccountRecord accountDisplay = link.getReceiver().get();
                    ForwardItem record = new ForwardItem(accountDisplay.getId(), accountDisplay.getName(),
                            accountDisplay.getRemark(), link.getItems().get(0).getCode(),
                            accountDisplay.getType(), accountDisplay.getAlias());
                    forwardRecords.add(record);
                } else {
                    ForwardItem record = new ForwardItem(link.getSender().getId(), link.getSender().getName(),
                            link.getSender().getRemark(), link.getItems().get(0).getCode(),
                            link.getSender().getType(), link.getSender().getAlias());
                    forwardRecords.add(record);
                }
            }
            // Handed to ForwardActivity through this shared static field rather than the intent,
            // so it is assigned before the activity starts.
            ChatState.forwardRecords = forwardRecords;
            Intent intent = new Intent(tabActivity, ForwardActivity.class);
            intent.putExtra("INTENT_KEY_GROUPID", chatId);
            intent.putExtra("CHAT_LINK_SHOW", true);
            tabActivity.gotoActivity(intent);
        }
    }

    @Override
    public void onMessagesLoaded(LinkedHashMap<Long, List<MessageList>> groupedData, boolean reachHead) {
        setLinkData(groupedData, reachHead);
    }
}
