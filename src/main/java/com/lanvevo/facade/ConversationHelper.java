/*
 * Lazily created singleton that answers vibration queries and sends vibration replies by
 * forwarding each call to a VibrationManager. Because getStore builds a new manager every time,
 * this class itself carries no state between calls.
 */
package com.lanvevo.facade;

import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.core.network.api.chat.model.entity.vibrate.GroupChatTarget;
import com.lanvevo.core.network.api.chat.model.entity.vibrate.PrivateChatTarget;
import com.lanvevo.f.sync.VibrationManager;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;

/**
 * Provides service for conversation-related operations
 */
public final class ConversationHelper {

  /**
   * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
   * initialization makes that happen once, even across threads.
   */
  private static class ConversationHelperHolder {

    private static final ConversationHelper INSTANCE = new ConversationHelper();
  }

  private ConversationHelper() {
  }

  public static ConversationHelper getInstance() {
    return ConversationHelperHolder.INSTANCE;
  }

  public boolean isVibrated(final long contactGuid) {
    return getStore().isVibrated(contactGuid);
  }

  public boolean isVibratedInGroup(final long contactGuid) {
    return getStore().isVibratedInGroup(contactGuid);
  }

  public boolean isAllowed(final GroupChatSession conversation) {
    return getStore().handleGroupVibration(conversation);
  }

  public boolean isAllowedPrivate(final PrivateChatMessage conversation) {
    return getStore().handlePrivateVibrationMessage(conversation);
  }

  /**
   * Sends the VIBRES reply to a group vibration for the target.
   */
  public void sendGroupVibrationReply(final GroupChatTarget listener) {
    getStore().sendVibration(listener);
  }

  public void sendPrivateVibrationReply(final PrivateChatTarget listener) {
    getStore().handlePrivateVibration(listener);
  }

  private VibrationManager getStore() {
    // A new VibrationManager for each call; no instance is reused across calls of this class.
    return new VibrationManager();
  }
}
