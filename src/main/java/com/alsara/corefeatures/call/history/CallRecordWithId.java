/*
 * Adds a single user id to the base call record and offers two constructors. The full one forwards
 * every shared field to CallRecord. The deprecated shorter one delegates to the full one with
 * defaults for the three trailing fields.
 */
package com.alsara.corefeatures.call.history;

import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;

/**
 * Call record that also keeps a userId alongside the inherited fields.
 */
public final class CallRecordWithId extends CallRecord
{
  private final long userId;

  /**
   * Fills replyMessageUuid and originalSender with empty strings and failedCode with zero.
   */
  @Deprecated
  public CallRecordWithId(String uuid, String title, int type, long cursor, long endTime, MessageStatus messageStatus, int direction, String altMessage, String minVersion, long userId, int selfDestructTime, boolean doNotCount, long originalSenderId, String refUserIdList, String refUserNameList, String viaBot, String viaShare, long lastModified)
  {
    // Delegating keeps a single place that calls super. In the full signature lastModified sits
    // between replyMessageUuid and originalSender, so the two "" values fill the slots on either
    // side of it.
    this(uuid, title, type, cursor, endTime, messageStatus, direction, altMessage, minVersion, userId, selfDestructTime, doNotCount, originalSenderId, refUserIdList, refUserNameList, viaBot, viaShare, "", lastModified, "", 0);
  }

  /**
   * Takes messageStatus before direction, the reverse of the base constructor, and swaps them back
   * in the super call; nothing is validated.
   */
  public CallRecordWithId(String uuid, String title, int type, long cursor, long endTime, MessageStatus messageStatus, int direction, String altMessage, String minVersion, long userId, int selfDestructTime, boolean doNotCount, long originalSenderId, String refUserIdList, String refUserNameList, String viaBot, String viaShare, String replyMessageUuid, long lastModified, String originalSender, int failedCode)
  {
    super(uuid, title, type, cursor, endTime, direction, messageStatus, altMessage, minVersion, selfDestructTime, doNotCount, viaBot, refUserIdList, refUserNameList, originalSenderId, viaShare, replyMessageUuid, lastModified, originalSender, failedCode);
    this.userId = userId;
  }

  public long getUserId()
  {
    return this.userId;
  }
}
