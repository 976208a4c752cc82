/*
 * Lists the files of one private chat and forwards a selection of them. initParams reads the chat
 * id from the arguments written by newInstance. initData builds a ChatHistoryLoader for that id
 * and registers it with the activity, and the loader calls back onHistoryLoaded, which hands the
 * grouped messages to loadFiles. forwardSelected turns the selected rows into ForwardData and
 * opens ForwardActivity.
 */
package com.dorlavo.im.chat.chatfile;

import android.content.Intent;
import android.os.Bundle;

import com.lanvevo.chat.conversation2.ChatHistoryLoader;
import com.lanvevo.chat.view.HistoryView;
import com.alsara.corefeatures.model.chat.message.TextMessage;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.settings.AccountRecord;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.forward.ForwardActivity;
import com.dorlavo.im.chat.forward.ForwardData;
import com.dorlavo.im.chat.recent.ChatRow;
import com.dorlavo.im.utils.ChatState;
import com.dorlavo.im.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class PrivateChatFileFragment extends ChatFileFragment implements HistoryView {
    @Override
    protected void initData() {
        // The loader is built with chatId, so initParams must have run first.
        this.fileLoader = new ChatHistoryLoader(this, chatId);
        activity.registerPresenters(Collections.singletonList(fileLoader));
    }

    public static PrivateChatFileFragment newInstance(long roomId) {
        PrivateChatFileFragment fragment = new PrivateChatFileFragment();
        Bundle args = new Bundle();
        args.putLong("INTENT_KEY_ROOM_ID", roomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onHistoryLoaded(LinkedHashMap<Long, List<TextMessage>> linkedHashMap, boolean b, boolean b1) {
        // The map and both flags are passed through unchanged to loadFiles.
        loadFiles(linkedHashMap, b, b1);
    }

    @Override
    public void onLoadFailed(int result) {

    }

    @Override
    protected void initParams() {
        this.chatId = getArguments().getLong("INTENT_KEY_ROOM_ID");

        chatType = ChatType.PRIVATE_CHAT;
    }

    @Override
    protected void forwardSelected() {
        // With nothing selected, a toast is shown and no forward screen opens.
        if (adapter.getSelectedCount() == 0) {
            ToastUtil.showToast(activity, getString(R.string.toast_have_not_chosen_file));
            return;
        }

        List<ChatRow> chooseModels = adapter.getSelectedItems();
        ArrayList<ForwardData> transferItems = new ArrayList<>();
        for (int i = 0; i < chooseModels.size(); i++) {

            TextMessage instanceModel = chooseModels.get(i).getModel();
            // Each ForwardData names the receiver when it is present with an id above 0, and the
            // sender otherwise; the null check covers a missing Optional object itself.
            if (instanceModel.getReceiver() != null && instanceModel.getReceiver().isPresent() && instanceModel.getReceiver().get().getId() > 0) {
                AccountRecord message = instanceModel.getReceiver().get();
                // Absent optional fields become -1L for the media name, -1 for the type and empty
                // strings for path and caption, and the media key fills two argument slots.
                ForwardData forwardItem = new ForwardData(instanceModel.getMediaKey(), instanceModel.getDisplayName(), instanceModel.getMediaName().or(-1L), "", null, message.getId(), message.getName(), message.getRemark(), instanceModel.getMediaKey(), instanceModel.getType().or(-1), instanceModel.getMediaPath().or(""), instanceModel.getCaption().or(""), message.getType(), instanceModel.getSuffix(), message.getAlias());
                transferItems.add(forwardItem);
            } else {
                ForwardData forwardItem = new ForwardData(instanceModel.getMediaKey(), instanceModel.getDisplayName(), instanceModel.getMediaName().or(-1L), "", null, instanceModel.getSender().getId(), instanceModel.getSender().getName(), instanceModel.getSender().getRemark(), instanceModel.getMediaKey(), instanceModel.getType().or(-1), instanceModel.getMediaPath().or(""), instanceModel.getCaption().or(""), instanceModel.getSender().getType(), instanceModel.getSuffix(), instanceModel.getSender().getAlias());
                transferItems.add(forwardItem);
            }

        }
        // The list travels through the static ChatState.forwardTasks rather than the intent, which
        // carries only the chat id and the CHAT_FILE_SHOW flag.
        ChatState.forwardTasks = transferItems;

        Intent intent = new Intent(activity, ForwardActivity.class);
        intent.putExtra("INTENT_KEY_USERID", chatId);
        intent.putExtra("CHAT_FILE_SHOW", true);
        activity.gotoActivity(intent);
    }
}
