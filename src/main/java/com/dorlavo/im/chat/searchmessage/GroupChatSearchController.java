/*
 * Runs message search for a group chat screen in two background steps on the ChatCacheManager task
 * thread. performSearch fills the inherited matchIds with the ids the facade returns for a
 * keyword. loadMatches fetches a page of messages, flags those whose receiver id is in matchIds
 * and hands the page to the activity. UI work in each step is posted back with
 * ThreadUtils.runOnUiThread, and chatActivity must be a GroupChatActivity because every activity
 * call casts to it.
 */
package com.dorlavo.im.chat.searchmessage;

import com.google.common.collect.ImmutableList;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.ChatFacade;
import com.lanvevo.chat.session.GroupChatSession;
import com.alsara.lib.behind.client.util.Cancelable;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.chatcache.ChatCacheManager;

import java.util.List;

public class GroupChatSearchController extends ChatSearchController {

    /**
     * Running this only refreshes the result text.
     */
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            updateResultText();
        }
    };

    @Override
    public void performSearch(final String keyword) {
        ChatCacheManager.getInstance().runTask(new Cancelable() {
            @Override
            public void execute() {
                // The facade query runs off the UI thread, and its result replaces the previous
                // matches entirely, so a keyword with no hits leaves matchIds empty.
                ImmutableList<Long> results = ChatFacade.getInstance().searchMessageIds(currentMessageId, keyword);
                matchIds.clear();
                matchIds.addAll(results);
                // updateResultText is posted only after matchIds has been refilled, so the text
                // reflects the new search.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateResultText();
                    }
                });
            }
        });

    }

    @Override
    public void showSearchBar() {
        super.showSearchBar();
        ((GroupChatActivity) chatActivity).getM_flDrawerContainer();
    }

    @Override
    public void loadMatches() {
        ChatCacheManager.getInstance().runTask(new Cancelable() {
            @Override
            public void execute() {
                ImmutableList<GroupChatSession> groupChatSessions = ChatFacade.getInstance().listChatsPage(currentMessageId, getCurrentMessageId(), pageSize - 1, pageSize);
                // Conversion happens on the task thread; only flagging and display run on the UI
                // thread.
                final List<ChatMessage> messageList = ((GroupChatActivity) chatActivity).convertListFromMobile(groupChatSessions);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each message is compared with every match id, so n messages and m
                        // matches cost n × m comparisons; messages with no matching id stay
                        // unflagged but are still shown.
                        for (ChatMessage chatMessage : messageList) {
                            for (Long id : matchIds) {
                                if (chatMessage.getReceiverId() == id) {
                                    chatMessage.setSearchMatched(true);
                                }
                            }
                        }
                        ((GroupChatActivity) chatActivity).dealLoadSearchMessage(messageList);
                    }
                });

            }
        });

    }

    @Override
    public void jumpToMessage(int position) {
        ((GroupChatActivity) chatActivity).setSearchSelect(position);
    }

}
