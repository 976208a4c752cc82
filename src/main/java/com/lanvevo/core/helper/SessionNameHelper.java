/*
 * Attaches a quoted-reference header to a chat message, built from an optional account record. The
 * quoted name depends on the chat type. In group chats ContactFacade resolves it per group;
 * otherwise the current user gets their own name from ChatHistoryStore and anyone else gets their
 * GroupManager display name. An absent record leaves the message unchanged.
 */
package com.lanvevo.core.helper;

import com.google.common.base.Optional;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.f.sync.ContactFacade;
import com.lanvevo.f.sync.GroupManager;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.settings.AccountRecord;

public final class SessionNameHelper {

  /**
   * Forwards directly to applySessionName, with no extra steps.
   */
  public static void applyOptionalSessionName(ChatMessage chatMessage, Optional<AccountRecord> opt) {
    applySessionName(chatMessage, opt);
  }

  public static void applySessionName(ChatMessage chatMessage, Optional<AccountRecord> opt) {
    if (opt.isPresent()) {
      AccountRecord account = opt.get();
      String name;
      if (chatMessage.getChatType() == ChatType.GROUP_CHAT) {
        // The cast requires every GROUP_CHAT message to be a GroupChatSession; any other class
        // would throw ClassCastException here.
        long groupChatId = ((GroupChatSession) chatMessage).getGroupChatId();
        ContactFacade provider = ContactFacade.getInstance();
        name = provider.resolveDisplayName(groupChatId, account.getId());
      } else {
        ChatHistoryStore instance = ChatHistoryStore.getInstance();
        if (account.getId() == instance.getSelfId()) {
          name = instance.getSelfName();
        } else {
          name = GroupManager.getInstance().getDisplayName(account.getId());
        }
      }
      ChatMessage.ReferenceMessage quote = new ChatMessage.ReferenceMessage(account.getId(),
          name,
          account.getRemark(),
          account.getName(),
          account.getType(),
          account.getAlias(),
          account.isBlocked());
      chatMessage.setQuote(quote);
    }
  }
}
