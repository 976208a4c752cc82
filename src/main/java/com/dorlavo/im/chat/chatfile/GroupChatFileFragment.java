/*
 * Group-chat variant of the chat file list: it is created with a room id, loads that room's
 * message history and can forward selected files. initParams reads the id back and marks the chat
 * as a group chat. initData, which uses that id, builds a MessageHistoryLoader and registers it
 * with the host activity; the loader's onHistoryLoaded hands grouped results to loadFiles.
 * Forwarding goes through canForward to vet the selection, then forwardSelected, which builds
 * forward data and opens ForwardActivity.
 */
package com.dorlavo.im.chat.chatfile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvevo.chat.view.HistoryView;
import com.lanvevo.g.chatroom.MessageHistoryLoader;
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

public class GroupChatFileFragment extends ChatFileFragment implements HistoryView {

    public static GroupChatFileFragment newInstance(long chatId) {
        GroupChatFileFragment fragment = new GroupChatFileFragment();
        Bundle bundle = new Bundle();
        // The key must match the one initParams reads back.
        bundle.putLong("INTENT_KEY_ROOM_ID", chatId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void initParams() {
        chatId = getArguments().getLong("INTENT_KEY_ROOM_ID");
        chatType = ChatType.GROUP_CHAT;
    }

    @Override
    protected void initData() {
        fileLoader = new MessageHistoryLoader(this, chatId);
        activity.registerPresenters(Collections.singletonList(fileLoader));
    }

    @Override
    public void onLoadFailed(int result) {

    }

    /**
     * Rejects an empty selection. It then stops at the first selected file whose sender has a
     * non-empty alias or whose receiver is present and blocked; each rejection shows its own
     * toast.
     */
    @Override
    protected boolean canForward() {
        if (adapter.getSelectedCount() == 0) {
            ToastUtil.showToast(activity, getString(R.string.toast_have_not_chosen_file));
            return false;
        }
        List<ChatRow> files = adapter.getSelectedItems();
        for (int i = 0; i < files.size(); i++) {
            TextMessage file = files.get(i).getModel();
            if (!TextUtils.isEmpty(file.getSender().getAlias()) || (file.getReceiver().isPresent() && file.getReceiver().get().isBlocked())) {
                ToastUtil.showToastResource(getContext(), R.string.anms_message_is_not_forward);
                return false;
            }
        }
        return true;
    }

    @Override
    protected void forwardSelected() {
        if (adapter.getSelectedCount() == 0) {
            ToastUtil.showToast(activity, getString(R.string.toast_have_not_chosen_file));
        } else {
            List<ChatRow> files = adapter.getSelectedItems();
            ArrayList<ForwardData> forwardDatas = new ArrayList<>();
            for (int i = 0; i < files.size(); i++) {
                TextMessage file = files.get(i).getModel();
                // A present receiver with a positive id becomes the forward target; otherwise the
                // sender's account is used. Absent optional fields fall back to -1 for media name
                // and type, and to an empty string for path and caption.
                if (file.getReceiver() != null && file.getReceiver().isPresent() && file.getReceiver().get().getId() > 0) {
                    AccountRecord accountDisplay = file.getReceiver().get();
                    ForwardData temp = new ForwardData(file.getMediaKey(), file.getDisplayName(),
                            file.getMediaName().or(-1L), "", null, accountDisplay.getId(), accountDisplay.getName(),
                            accountDisplay.getRemark(), file.getMediaKey(), file.getType().or(-1),
                            file.getMediaPath().or(""), file.getCaption().or(""), accountDisplay.getType(), file.getSuffix(), accountDisplay.getAlias());
                    forwardDatas.add(temp);
                } else {
                    ForwardData temp = new ForwardData(file.getMediaKey(), file.getDisplayName(),
                            file.getMediaName().or(-1L), "", null, file.getSender().getId(), file.getSender().getName(),
                            file.getSender().getRemark(), file.getMediaKey(), file.getType().or(-1),
                            file.getMediaPath().or(""), file.getCaption().or(""), file.getSender().getType(), file.getSuffix(), file.getSender().getAlias());
                    forwardDatas.add(temp);
                }

            }

            // The list travels to ForwardActivity through this shared static field, not the
            // intent, so it must be set before the activity is started.
            ChatState.forwardTasks = forwardDatas;

            Intent intent = new Intent(activity, ForwardActivity.class);
            intent.putExtra("INTENT_KEY_GROUPID", chatId);
            intent.putExtra("CHAT_FILE_SHOW", true);
            activity.gotoActivity(intent);
        }
    }

    @Override
    public void onHistoryLoaded(LinkedHashMap<Long, List<TextMessage>> groupedData, boolean reachHead, boolean reachEnd) {
        loadFiles(groupedData, reachHead, reachEnd);
    }
}
