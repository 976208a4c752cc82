/*
 * Fills display fields (sender id, subject, text, preview, account type) on chat messages, group
 * receipts, user cards and contact entries. For incoming items the values come from the contact
 * that GroupManager finds by sender or session id. For outgoing items they come from the current
 * user's values held by the ChatHistoryStore singleton. Group receipts and contact entries take
 * their names from ContactFacade.resolveDisplayName, keyed by group chat id and user id. Every
 * method is static, changes its arguments in place and keeps no state of its own.
 */
package com.lanvevo.core.helper;

import com.google.common.base.Optional;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.notify.bot.BotInfo;
import com.lanvevo.chat.notify.bot.ChatProfile;
import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.chat.session.SecretChatSession;
import com.lanvevo.cache.ChatCache;
import com.lanvevo.f.sync.ContactFacade;
import com.lanvevo.f.sync.GroupManager;
import com.lanvevo.f.sync.ProfileSettingsSync;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.alsara.corefeatures.model.chat.card.UserCardContent;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.AccountInfo;
import com.alsara.corefeatures.model.settings.ContactEntry;

import java.util.List;

public final class ChatMessageHelper {

  /**
   * Fills the sender details of each message: from the contact for incoming messages, from the
   * current user otherwise. Nothing is changed when the contact is unknown.
   */
  public static List<PrivateChatMessage> applySessionToList(List<PrivateChatMessage> messageList, long sessionId) {
    // The contact is looked up once for the whole list, so every incoming message gets the same
    // sender values. If the lookup is empty, the loop is skipped and outgoing messages are left
    // unchanged as well, even though their values do not depend on the contact.
    Optional<AccountInfo> sessionInfoOptional = findSessionInfo(sessionId);
    if (sessionInfoOptional.isPresent()) {
      for (PrivateChatMessage message : messageList) {
        if (ChatMessage.MessageDirection.IN == message.getDirection()) {
          // For incoming messages the sender id is set to the session id itself, whereas the
          // single-message variant below uses the contact's id (the message's time stays).
          message.setSenderId(sessionId);
          message.setSubject(sessionInfoOptional.get().getSecondaryName());
          message.setText(sessionInfoOptional.get().getRawPortrait());
          message.setPreview(sessionInfoOptional.get().getPortraitUrl());
          message.setAccountType(sessionInfoOptional.get().getAccountType());
        } else {
          // Any direction other than IN is treated as outgoing. It is stamped with the current
          // user's id, name, text and preview from ChatHistoryStore, and the account type is fixed
          // to GENERAL.
          ChatHistoryStore instance = ChatHistoryStore.getInstance();
          message.setSenderId(instance.getSelfId());
          message.setSubject(instance.getSelfName());
          message.setText(instance.getSelfText());
          message.setPreview(instance.getSelfPreview());
          message.setSender(AccountProfile.AccountType.GENERAL);
        }
      }
    }
    return messageList;
  }

  /**
   * Single-message form. An incoming message is looked up by its own sender id, and that id is
   * then replaced by the id on the found contact. An outgoing message always gets the current
   * user's values, with no lookup at all.
   */
  public static PrivateChatMessage applySessionToMessage(PrivateChatMessage message) {
    if (ChatMessage.MessageDirection.IN == message.getDirection()) {
      Optional<AccountInfo> sessionInfoOptional = findSessionInfo(message.getSenderId());
      if (sessionInfoOptional.isPresent()) {
        message.setSenderId(sessionInfoOptional.get().getId());
        message.setSubject(sessionInfoOptional.get().getSecondaryName());
        message.setPreview(sessionInfoOptional.get().getPortraitUrl());
        message.setText(sessionInfoOptional.get().getRawPortrait());
        message.setAccountType(sessionInfoOptional.get().getAccountType());
      }
    } else {
      ChatHistoryStore instance = ChatHistoryStore.getInstance();
      message.setSenderId(instance.getSelfId());
      message.setSubject(instance.getSelfName());
      message.setPreview(instance.getSelfPreview());
      message.setText(instance.getSelfText());
      message.setSender(AccountProfile.AccountType.GENERAL);
    }
    return message;
  }

  /**
   * Same steps as applySessionToMessage, but typed on the ChatMessage base class so it accepts any
   * message kind. The argument itself is returned after being changed in place.
   */
  public static ChatMessage applyContactInfo(ChatMessage session) {
    if (ChatMessage.MessageDirection.IN == session.getDirection()) {
      Optional<AccountInfo> sessionInfoOptional = findSessionInfo(session.getSenderId());
      if (sessionInfoOptional.isPresent()) {
        session.setSenderId(sessionInfoOptional.get().getId());
        session.setSubject(sessionInfoOptional.get().getSecondaryName());
        session.setPreview(sessionInfoOptional.get().getPortraitUrl());
        session.setText(sessionInfoOptional.get().getRawPortrait());
        session.setAccountType(sessionInfoOptional.get().getAccountType());
      }
    } else {
      ChatHistoryStore instance = ChatHistoryStore.getInstance();
      session.setSenderId(instance.getSelfId());
      session.setSubject(instance.getSelfName());
      session.setPreview(instance.getSelfPreview());
      session.setText(instance.getSelfText());
      session.setSender(AccountProfile.AccountType.GENERAL);
    }
    return session;
  }

  /**
   * Group receipt form. For incoming receipts the subject is the per-group name from ContactFacade
   * rather than the contact's secondary name. Outgoing receipts use the name ChatHistoryStore
   * holds for this group chat id.
   */
  public static void applySessionToReceipt(GroupChatSession sessionReceipt) {
    // The group chat id is the key for resolving the display name in both branches.
    long groupChatId = sessionReceipt.getGroupChatId();
    if (ChatMessage.MessageDirection.IN == sessionReceipt.getDirection()) {
      long targetId = sessionReceipt.getSenderId();
      // Only positive sender ids are resolved. A sender id of 0 or below skips the lookup and
      // leaves the incoming receipt untouched.
      if (0L < targetId) {
        Optional<AccountInfo> sessionInfoOptional = findSessionInfo(targetId);
        // The sender id is written back with its own value before the lookup result is checked, so
        // it is set even when no contact is found.
        sessionReceipt.setSenderId(targetId);
        if (sessionInfoOptional.isPresent()) {
          sessionReceipt.setSubject(getUserInfoService().resolveDisplayName(groupChatId, targetId));
          sessionReceipt.setText(sessionInfoOptional.get().getRawPortrait());
          sessionReceipt.setPreview(sessionInfoOptional.get().getPortraitUrl());
          sessionReceipt.setAccountType(sessionInfoOptional.get().getAccountType());
        }
      }
    } else {
      ChatHistoryStore instance = ChatHistoryStore.getInstance();
      Optional<String> nameOptional = instance.findNameById(groupChatId);
      sessionReceipt.setSenderId(instance.getSelfId());
      // Optional.or gives the name stored for this group when there is one, and otherwise the
      // current user's general name.
      sessionReceipt.setSubject(nameOptional.or(instance.getSelfName()));
      sessionReceipt.setPreview(instance.getSelfPreview());
      sessionReceipt.setText(instance.getSelfText());
      sessionReceipt.setSender(AccountProfile.AccountType.GENERAL);
    }
  }

  /**
   * Batch form for receipts. Only OUT receipts go to applyDefaultReceiptInfo; every other
   * direction is looked up as a contact by sender id. Unlike applySessionToReceipt, there is no
   * positive-id check before the lookup.
   */
  public static void applySessionToReceipts(List<? extends GroupChatSession> sessionReceipts) {
    for (GroupChatSession sessionReceipt : sessionReceipts) {
      long targetId = sessionReceipt.getSenderId();
      ChatHistoryStore instance = ChatHistoryStore.getInstance();

      if (ChatMessage.MessageDirection.OUT == sessionReceipt.getDirection()) {
        applyDefaultReceiptInfo(sessionReceipt, instance);
      } else {
        Optional<AccountInfo> optionalAccount = getContactService().findContact(targetId);
        if (optionalAccount.isPresent()) {
          applySessionReceiptInfo(sessionReceipt, optionalAccount.get());
        }
      }
    }
  }

  /**
   * Cards that belong to the current user are skipped. For any other user, the bot entry cached in
   * ChatCache under the card's user id supplies the alias (its display name) and the remark (its
   * alias). When no cache entry exists, the card keeps its values.
   */
  public static void applyCardProfile(UserCardContent card) {
    boolean currentUser = ProfileSettingsSync.getInstance().isCurrentUser(card.getUserId());
    if (!currentUser) {
      Optional<BotInfo> chatProfileOptional = ChatCache.getInstance().getBot(card.getUserId());
      if (chatProfileOptional.isPresent()) {
        card.setAlias(chatProfileOptional.get().getDisplayName());
        card.setRemark(chatProfileOptional.get().getAlias());
      }
    }
  }

  /**
   * Resolves each entry's nickname within the given group through applyUserInfoWithId.
   */
  public static void applyUserInfoToList(List<ContactEntry> entryList, long groupChatId) {
    for (ContactEntry entry : entryList) {
      applyUserInfoWithId(entry, groupChatId);
    }
  }

  /**
   * Sets each entry's nickname to its GroupManager display name, with no group context.
   */
  public static void applyUserInfoListDefault(List<ContactEntry> entryList) {
    for (ContactEntry entry : entryList) {
      applyUserInfoDefault(entry);
    }
  }

  public static void applyUserInfoDefault(ContactEntry entry) {
    GroupManager manager = getContactService();
    entry.setNickname(manager.getDisplayName(entry.getId()));
  }

  private static ContactFacade getUserInfoService() {
    return ContactFacade.getInstance();
  }

  /**
   * Every contact lookup in this class goes through GroupManager.findContact by id.
   */
  private static Optional<AccountInfo> findSessionInfo(long sessionId) {
    return getContactService().findContact(sessionId);
  }

  private static GroupManager getContactService() {
    return GroupManager.getInstance();
  }

  private static void applyDefaultReceiptInfo(GroupChatSession sessionReceipt,
      ChatHistoryStore historyStore) {
    // The name is taken from the nickname for the group chat id, with no fallback here, unlike
    // applySessionToReceipt.
    long groupChatId = sessionReceipt.getGroupChatId();
    // The sender id is not set here, so an outgoing receipt keeps the id it arrived with.
    sessionReceipt.setPreview(historyStore.getSelfPreview());
    sessionReceipt.setSubject(historyStore.getNameById(groupChatId));
    sessionReceipt.setText(historyStore.getSelfText());
    sessionReceipt.setSender(AccountProfile.AccountType.GENERAL);
  }

  /**
   * The subject is the group-specific display name from ContactFacade; the preview, text and
   * account type are copied from the contact.
   */
  private static void applySessionReceiptInfo(GroupChatSession sessionReceipt,
      AccountInfo sessionInfo) {
    String fullName = getUserInfoService()
        .resolveDisplayName(sessionReceipt.getGroupChatId(), sessionInfo.getId());
    sessionReceipt.setPreview(sessionInfo.getPortraitUrl());
    sessionReceipt.setSubject(fullName);
    sessionReceipt.setText(sessionInfo.getRawPortrait());
    sessionReceipt.setAccountType(sessionInfo.getAccountType());
  }

  /**
   * Package-private. The entry's nickname becomes the name ContactFacade resolves for this user
   * within the given group.
   */
  static void applyUserInfoWithId(ContactEntry entry, long groupChatId) {
    long userId = entry.getId();
    String fullName = getUserInfoService().resolveDisplayName(groupChatId, userId);
    entry.setNickname(fullName);
  }
}
