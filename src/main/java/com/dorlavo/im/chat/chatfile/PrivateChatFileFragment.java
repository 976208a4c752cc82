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

/**
 * File tab for a private chat; history comes from a ChatHistoryLoader registered with the hosting
 * activity.
 */
public class PrivateChatFileFragment extends ChatFileFragment implements HistoryView {
    @Override
    protected void initData() {
        // chatId must already be set by initParams, or the loader is built with the wrong chat.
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
        // Hands the loaded file messages, grouped by key, straight to the base class.
        loadFiles(linkedHashMap, b, b1);
    }

    @Override
    public void onBadgeChanged(int i) {

    }

    @Override
    protected void initParams() {
        this.chatId = getArguments().getLong("INTENT_KEY_ROOM_ID");

        chatType = ChatType.PRIVATE_CHAT;
    }

    /**
     * Collects the chosen files into forward entries and opens the forward screen.
     */
    @Override
    protected void forwardSelected() {
        // Leaving with nothing selected only shows a toast and skips the forward screen.
        if (adapter.getSelectedCount() == 0) {
            ToastUtil.showToast(activity, getString(R.string.toast_have_not_chosen_file));
            return;
        }

        List<ChatRow> chooseModels = adapter.getSelectedItems();
        ArrayList<ForwardData> transferItems = new ArrayList<>();
        for (int i = 0; i < chooseModels.size(); i++) {

            TextMessage instanceModel = chooseModels.get(i).getModel();
            // A real original sender, with a user id above zero, is credited; otherwise the direct
            // sender is used.
            if (instanceModel.getOriginalSender() != null && instanceModel.getOriginalSender().isPresent() && instanceModel.getOriginalSender().get().getUserId() > 0) {
                AccountRecord message = instanceModel.getOriginalSender().get();
                // A missing size or kind becomes -1, and a missing URL or path becomes an empty
                // string.
                ForwardData forwardItem = new ForwardData(instanceModel.getUuid(), instanceModel.getFileName(), instanceModel.getFileSize().or(-1L), "", null, message.getUserId(), message.getNickname(), message.getAvatar(), instanceModel.getUuid(), instanceModel.getFileKind().or(-1), instanceModel.getFileUrl().or(""), instanceModel.getFilePath().or(""), message.getDisplayName(), instanceModel.getSendTime(), message.getAccountType());
                transferItems.add(forwardItem);
            } else {
                ForwardData forwardItem = new ForwardData(instanceModel.getUuid(), instanceModel.getFileName(), instanceModel.getFileSize().or(-1L), "", null, instanceModel.getSender().getUserId(), instanceModel.getSender().getNickname(), instanceModel.getSender().getAvatar(), instanceModel.getUuid(), instanceModel.getFileKind().or(-1), instanceModel.getFileUrl().or(""), instanceModel.getFilePath().or(""), instanceModel.getSender().getDisplayName(), instanceModel.getSendTime(), instanceModel.getSenderAccountType());
                transferItems.add(forwardItem);
            }

        }
        // The list is handed over through shared static state, not through the intent, so it must
        // be set before the activity starts.
        ChatState.forwardTasks = transferItems;

        Intent intent = new Intent(activity, ForwardActivity.class);
        intent.putExtra("INTENT_KEY_USERID", chatId);
        intent.putExtra("CHAT_FILE_SHOW", true);
        activity.gotoActivity(intent);
    }
}
