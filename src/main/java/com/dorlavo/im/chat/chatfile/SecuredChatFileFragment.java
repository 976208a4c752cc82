/*
 * Shows the file list for a secured private chat. newInstance stores the room id in the arguments,
 * and initParams reads it back together with the secured chat type. initData then builds a
 * TextHistoryPresenter with this fragment as its HistoryView and registers it with the host
 * activity. Loaded history arrives in onHistoryLoaded and goes straight to the inherited
 * loadFiles.
 */
package com.dorlavo.im.chat.chatfile;

import android.os.Bundle;
import android.view.View;

import com.lanvevo.chat.conversation.TextHistoryPresenter;
import com.lanvevo.chat.view.HistoryView;
import com.alsara.corefeatures.model.chat.message.TextMessage;
import com.alsara.corefeatures.model.message.ChatType;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 加密聊天中聊天文件列表。
 *
 */
public class SecuredChatFileFragment extends ChatFileFragment implements HistoryView {

    public static SecuredChatFileFragment newInstance(long roomId) {
        SecuredChatFileFragment fragment = new SecuredChatFileFragment();
        Bundle args = new Bundle();
        args.putLong("INTENT_KEY_ROOM_ID", roomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hideFooter();
    }

    @Override
    protected void forwardSelected() {

    }

    @Override
    public void onLoadFailed(int result) {

    }

    @Override
    public void onHistoryLoaded(LinkedHashMap<Long, List<TextMessage>> files, boolean fromCache, boolean more) {
        loadFiles(files, fromCache, more);
    }

    @Override
    protected void initParams() {
        // Reads the same key that newInstance writes, so the fragment must be created through
        // newInstance for the room id to be present.
        chatId = getArguments().getLong("INTENT_KEY_ROOM_ID");
        chatType = ChatType.SECURED_PRIVATE_CHAT;
    }

    @Override
    protected void initData() {
        fileLoader = new TextHistoryPresenter(this, chatId);
        activity.registerPresenters(Collections.singletonList(fileLoader));
    }
}
