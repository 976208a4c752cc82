/*
 * Extends the base call record with a user id, mention lists, an at-all flag, an anonymous name
 * and a group type, all fixed at construction. The constructor forwards the shared fields to
 * CallRecord in the base's order and always passes 0L as lastModified, so getLastModified on this
 * type returns zero.
 */
package com.alsara.corefeatures.call.history;

import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.group.GroupType;

/**
 * Call record with per-call details such as userId, atUserIdList, atAll and group type.
 */
public final class CallRecordDetail extends CallRecord
{
  private final GroupType group;
  private final String atUserNameList;
  private final long userId;
  private final String atUserIdList;
  private final boolean atAll;
  private final String anonymousName;
  
  /**
   * The parameter order differs from both the superclass and CallRecordWithId, so positional
   * callers must follow this exact signature; no argument is checked.
   */
  public CallRecordDetail(String uuid, String title, int type, long cursor, long endTime, int direction, MessageStatus messageStatus, String altMessage, String minVersion, long userId, String atUserIdList, String atUserNameList, int selfDestructTime, boolean doNotCount, long originalSenderId, String refUserIdList, String refUserNameList, boolean atAll, String viaBot, String viaShare, String replyMessageUuid, String anonymousName, GroupType group, String originalSender, int failedCode)
  {
    // Arguments are reordered to fit the base signature; for example, viaBot, passed near the end
    // here, goes ahead of refUserIdList.
    super(uuid, title, type, cursor, endTime, direction, messageStatus, altMessage, minVersion, selfDestructTime, doNotCount, viaBot, refUserIdList, refUserNameList, originalSenderId, viaShare, replyMessageUuid, 0L, originalSender, failedCode);
    this.userId = userId;
    this.atUserIdList = atUserIdList;
    this.atUserNameList = atUserNameList;
    this.atAll = atAll;
    this.anonymousName = anonymousName;
    this.group = group;
  }

  public String getAnonymousName()
  {
    return this.anonymousName;
  }

  public String getAtUserIdList()
  {
    return this.atUserIdList;
  }

  public String getAtUserNameList()
  {
    return this.atUserNameList;
  }

  public long getUserId()
  {
    return this.userId;
  }

  public boolean isAtAll()
  {
    return this.atAll;
  }

  public GroupType getGroup()
  {
    return this.group;
  }
}
