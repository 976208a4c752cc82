/*
 * Builds localized notices that member audio chat in a group was opened or closed, for a group
 * record or a group chat session. Each method compares the sender id with the current user id. It
 * fills the single argument of the open or close template with the localized "you" text or the
 * localized "admin" text. No sender name is ever shown: any sender other than the current user is
 * described with the "admin" text.
 */
package com.dorlavo.im.message.systemtext;

import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.GroupRecord;
import com.lanvevo.chat.session.GroupChatSession;
import com.dorlavo.im.R;

public class AudioChatMessages {

  public static String openAudioChatText(GroupRecord gr) {
    final long self = ChatHistoryStore.getInstance().getCurrentUserId();
    // When the ids match, for example both 42, the argument is the "you" string; any other sender
    // id yields the "admin" string. Neither argument is highlighted.
    return gr.getSenderId() == self ? ContextUtils.getSharedContext().getString(R.string.open_group_member_audio_chat, ContextUtils.getSharedContext().getString(R.string.you))
        : ContextUtils.getSharedContext().getString(R.string.open_group_member_audio_chat, ContextUtils.getSharedContext().getString(R.string.admin));
  }

  public static String openAudioChatText(GroupChatSession session) {
    final long self = ChatHistoryStore.getInstance().getCurrentUserId();
    return session.getSenderId() == self ? ContextUtils.getSharedContext().getString(R.string.open_group_member_audio_chat, ContextUtils.getSharedContext().getString(R.string.you))
        : ContextUtils.getSharedContext().getString(R.string.open_group_member_audio_chat, ContextUtils.getSharedContext().getString(R.string.admin));
  }


  /**
   * Same choice as the open variants, using the close template instead.
   */
  public static String closeAudioChatText(GroupRecord gr) {
    final long self = ChatHistoryStore.getInstance().getCurrentUserId();
    return gr.getSenderId() == self ? ContextUtils.getSharedContext().getString(R.string.close_group_member_audio_chat, ContextUtils.getSharedContext().getString(R.string.you))
        : ContextUtils.getSharedContext().getString(R.string.close_group_member_audio_chat, ContextUtils.getSharedContext().getString(R.string.admin));
  }

  public static String closeAudioChatText(GroupChatSession session) {
    final long self = ChatHistoryStore.getInstance().getCurrentUserId();
    return session.getSenderId() == self ? ContextUtils.getSharedContext().getString(R.string.close_group_member_audio_chat, ContextUtils.getSharedContext().getString(R.string.you))
        : ContextUtils.getSharedContext().getString(R.string.close_group_member_audio_chat, ContextUtils.getSharedContext().getString(R.string.admin));
  }


}
