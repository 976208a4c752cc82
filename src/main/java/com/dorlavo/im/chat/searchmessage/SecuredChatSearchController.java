/*
 * Follows the same search flow as the group controller but for secured chats. performSearch
 * replaces matchIds with SecuredChatFacade results off the UI thread and refreshes the result text
 * on it. loadMatches reads a page of recent secured messages, flags matches and passes them to
 * SecuredChatActivity, so chatActivity must be that type for the casts to hold.
 */
package com.dorlavo.im.chat.searchmessage;

import com.google.common.collect.ImmutableList;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.SecuredChatFacade;
import com.lanvevo.chat.session.SecretChatSession;
import com.alsara.lib.behind.client.util.Cancelable;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.securedchat.SecuredChatActivity;
import com.dorlavo.im.chatcache.ChatCacheManager;

import java.util.List;

public class SecuredChatSearchController extends ChatSearchController {

    @Override
    public void performSearch(final String keyword) {
        ChatCacheManager.getInstance().runTask(new Cancelable() {
            @Override
            public void execute() {
                // A keyword with no hits still clears the earlier matches, so no stale ids are
                // left in matchIds.
                ImmutableList<Long> results = SecuredChatFacade.getInstance().searchMessageIds(currentMessageId, keyword);
                matchIds.clear();
                matchIds.addAll(results);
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
    public void loadMatches() {
        ChatCacheManager.getInstance().runTask(new Cancelable() {
            @Override
            public void execute() {
                ImmutableList<SecretChatSession> secretChatSessions = SecuredChatFacade.getInstance().listRecentMessages(currentMessageId, getCurrentMessageId(), pageSize - 1, pageSize);
                final List<ChatMessage> messageList = ((SecuredChatActivity) chatActivity).convertSecuredListFromMobile(secretChatSessions);

                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each message's receiver id is checked against every id in matchIds;
                        // unflagged messages are passed on as well.
                        for (ChatMessage chatMessage : messageList) {
                            for (Long id : matchIds) {
                                if (chatMessage.getReceiverId() == id) {
                                    chatMessage.setSearchMatched(true);
                                }
                            }
                        }
                        ((SecuredChatActivity) chatActivity).dealLoadSearchMessage(messageList);
                    }
                });

            }
        });

    }

    /**
     * Selection is delegated to the activity with the position unchanged.
     */
    @Override
    public void jumpToMessage(int position) {
        ((SecuredChatActivity) chatActivity).setSearchSelect(position);
    }
}
