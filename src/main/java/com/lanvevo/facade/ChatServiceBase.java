/*
 * Gives callers a per-chat API keyed by a long chat key. Every chat operation forwards to one of
 * two collaborators that the subclass supplies: the message cache from getBackend, used by nearly
 * all methods, and the chat sync store from getDataStore, used only by clearMessages and
 * setMembers. Neither is kept in a field, so each call asks the subclass again. getCurrentChat
 * bypasses both: it takes the top unread conversation from the ChatManager singleton and resolves
 * it through the session manager for its type. isVisibleToUser combines the current user's profile
 * level, the backend's runtime type, contact labels and pending request ids.
 */
package com.lanvevo.facade;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.notify.NotifySettings;
import com.lanvevo.f.sync.ContactManager;
import com.lanvevo.f.sync.ProfileSettingsSync;
import com.lanvevo.chat.manager.AbstractMessageCache;
import com.lanvevo.chat.manager.ChatSessionManager;
import com.lanvevo.chat.manager.SecuredChatSessionManager;
import com.lanvevo.chat.manager.GroupChatManager;
import com.lanvevo.chat.sync.base.AbstractChatSync;
import com.lanvevo.f.a.chat.ChatManager;
import com.alsara.corefeatures.conversation.Conversation;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.content.ContentEntry;
import com.alsara.corefeatures.model.settings.ProfileVisibility;

import java.util.List;

/**
 * Base class for chat services
 */
public abstract class ChatServiceBase {

  /**
   * Package-private and abstract, so only a subclass in this package can be concrete. Its runtime
   * type also matters, because isVisibleToUser treats a GroupChatManager backend as a group chat.
   */
  abstract AbstractMessageCache getBackend();

  /**
   * Store for whole-chat writes; only clearMessages and setMembers reach it.
   */
  protected abstract AbstractChatSync getDataStore();

  public final void markAsRead(final long chatKey) {
    getBackend().markAsRead(chatKey);
  }

  public final void clearMessages(final long chatKey) {
    getDataStore().clearChat(chatKey);
  }

  public final void setMembers(final long chatKey, final List<String> members) {
    // The list goes to addRecords as given; this method does no null or duplicate check of its
    // own.
    getDataStore().addRecords(chatKey, members);
  }

  public final void setTop(final long chatKey) {
    getBackend().setTop(chatKey);
  }

  public final void setDraft(final long chatKey, final String draftText) {
    getBackend().updateText(chatKey, draftText);
  }

  public final void clearUnread(final long chatKey) {
    getBackend().markRead(chatKey);
  }

  public final void setTitle(final long chatKey, final String title) {
    getBackend().saveMessageText(chatKey, title);
  }

  public final String getName(final long chatKey) {
    return getBackend().getConversationName(chatKey);
  }

  public final Optional<String> findDisplayName(final long chatKey) {
    return getBackend().findText(chatKey);
  }

  public final int getUnreadCount(final long chatKey) {
    return getBackend().countUnread(chatKey);
  }

  public final int getMessageCount(final long chatKey) {
    return getBackend().countPending(chatKey);
  }

  public final long getLastMessageId(final long chatKey) {
    return getBackend().getCounter(chatKey);
  }

  public final ImmutableList<ContentEntry> getMessages(final long chatKey) {
    return getBackend().getMessages(chatKey);
  }

  public final int getMemberCount(final long chatKey) {
    return getBackend().getCount(chatKey);
  }

  public final boolean isPinned(final long chatKey) {
    return getBackend().isPinned(chatKey);
  }

  public final boolean isMuted(final long chatKey) {
    return getBackend().isPinned(chatKey);
  }

  public final void disableNotify(final long chatKey) {
    getBackend().resetConversation(chatKey);
  }

  public final void enableNotify(final long chatKey) {
    getBackend().removeMessages(chatKey);
  }

  public final void archiveChat(final long chatKey) {
    getBackend().clearKey(chatKey);
  }

  public final void hideChat(final long chatKey) {
    getBackend().flushRecord(chatKey);
  }

  public final Optional<? extends ChatMessage> getCurrentChat() {
    // Read once and reused through get() below, so the type, title and creation time all come from
    // one snapshot of the top unread chat.
    final Optional<? extends Conversation> topData = ChatManager.getInstance().getTopUnreadChat();
    Optional<? extends ChatMessage> result;

    if (topData.isPresent()) {
      final String title = topData.get().getTitle();

      // Group sessions are found by creation time plus title, and private and secured private ones
      // by title alone. Any other type, like having no top chat at all, yields absent.
      switch (topData.get().getType()) {
        case GROUP_CHAT:
          result = GroupChatManager.getInstance().findSessionByKey(topData.get().getCreatedTime(), title);
          break;

        case PRIVATE_CHAT:
          result = ChatSessionManager.getInstance().findSessionByKey(title);
          break;
        case SECURED_PRIVATE_CHAT:
          result = SecuredChatSessionManager.getInstance().findMessage(title);
          break;
        default:
          result = Optional.absent();
          break;
      }
    } else {
      result = Optional.absent();
    }

    return result;
  }

  public final void clearAll() {
    getBackend().refresh();
  }

  /**
   * Unlike most methods here, the three search methods are not final, so a subclass may override
   * them.
   */
  public ImmutableList<Long> searchMessageIds(final long chatKey, final String text) {
    return getBackend().listIds(chatKey, text);
  }

  public ImmutableList<Long> searchMessageIdsAfter(final long chatKey, final String text, final long fromMessageId) {
    return getBackend().listIdsByKey(chatKey, text, fromMessageId);
  }

  public long findFirstMatch(final long chatKey, final String text) {
    return getBackend().getLongByKey(chatKey, text);
  }

  /**
   * Starts from false and only the cases below set true. Example: with level VISIBLE_TO_CONTACTS,
   * a non-group backend and chatOwnId labelled as a contact, the result is false if the id is
   * among the pending ids and true otherwise. A group backend returns true for both handled levels
   * without any pending or contact lookup.
   */
  protected final boolean isVisibleToUser(final long chatOwnId) {
    boolean result = false;

    // Check privacy settings from current user
    final ProfileVisibility pv = ((NotifySettings) ChatHistoryStore.getInstance().getNotifySettings()).getLevel();

    switch (pv) {
      case VISIBLE_TO_ALL:
      case UNKNOWN:
        // Check pending requests
        if (getBackend() instanceof GroupChatManager) {
          // Keep showing for group chats
          result = true;

        } else {
          // Pending ids are asked of the ProfileSettingsSync singleton on every call of this
          // method.
          final ImmutableList<Long> requested = ProfileSettingsSync.getInstance().getPendingIds();

          if (!requested.isEmpty() && requested.contains(chatOwnId)) {
            // Visibility is requested, do not show it yet
            result = false;

          } else {
            // Show to all
            result = true;
          }
        }
        break;

      case VISIBLE_TO_CONTACTS:
        if (getBackend() instanceof GroupChatManager) {
          // Keep showing for group chats
          result = true;

        } else if (ContactManager.getInstance().hasLabel(chatOwnId)) {
          // Contact, check pending status
          final ImmutableList<Long> requested = ProfileSettingsSync.getInstance().getPendingIds();

          if (!requested.isEmpty() && requested.contains(chatOwnId)) {
            // Request is pending, hide for now
            result = false;

          } else {
            // Show chat info
            result = true;
          }

        } else {
          // Not a contact, do not show
          result = false;
        }
        break;

      // Any other level keeps the false set at the start.
      default:
        break;
    }

    return result;
  }

  /**
   * Package-private; reads the user id from the ChatHistoryStore singleton on every call.
   */
  final long getCurrentUserId() {
    return ChatHistoryStore.getInstance().getUserId();
  }
}
