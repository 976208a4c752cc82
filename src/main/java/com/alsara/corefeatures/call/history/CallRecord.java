/*
 * Holds the fields of one call history entry, set once through a protected constructor that
 * subclasses call. Only title can change afterwards, through setTitle. Most getters return the
 * stored value as is. getOriginalSenderId and getViaBot turn sentinel values into an absent Guava
 * Optional, and hasSelfDestructTime reads the same field as getSelfDestructTime.
 */
package com.alsara.corefeatures.call.history;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;

public abstract class CallRecord
{
  private final int selfDestructTime;
  private final long endTime;
  private final String minVersion;
  private final String altMessage;
  private final int failedCode;
  private final int type;
  private final String uuid;
  private final String replyMessageUuid;
  private final int direction;
  private final boolean doNotCount;
  private final String viaBot;
  private final String refUserNameList;
  private final String refUserIdList;
  private final String viaShare;
  private final long cursor;
  private final long lastModified;
  private final long originalSenderId;
  private final MessageStatus messageStatus;
  /**
   * title is the only non-final field, so it is the one value that may differ from what the
   * constructor received. A change through setTitle is seen by every holder of the same instance.
   */
  private String title;
  private final String originalSender;

  /**
   * Stores every argument as given, with no null or range checks. The parameter order differs from
   * the field order, so subclasses that pass arguments by position must follow this signature; for
   * example, lastModified comes after replyMessageUuid.
   */
  protected CallRecord(String uuid, String title, int type, long cursor, long endTime, int direction, MessageStatus messageStatus, String altMessage, String minVersion, int selfDestructTime, boolean doNotCount, String viaBot, String refUserIdList, String refUserNameList, long originalSenderId, String viaShare, String replyMessageUuid, long lastModified, String originalSender, int failedCode)
  {
    this.uuid = uuid;
    this.title = title;
    this.type = type;
    this.cursor = cursor;
    this.endTime = endTime;
    this.direction = direction;
    this.messageStatus = messageStatus;
    this.altMessage = altMessage;
    this.minVersion = minVersion;
    this.selfDestructTime = selfDestructTime;
    this.doNotCount = doNotCount;
    this.viaBot = viaBot;
    this.refUserIdList = refUserIdList;
    this.refUserNameList = refUserNameList;
    this.originalSenderId = originalSenderId;
    this.viaShare = viaShare;
    this.replyMessageUuid = replyMessageUuid;
    this.lastModified = lastModified;
    this.originalSender = originalSender;
    this.failedCode = failedCode;
  }

  public int getFailedCode() {
	return failedCode;
  }

  public String getOriginalSender() {
	return originalSender;
  }

  public String getReplyMessageUuid()
  {
    return replyMessageUuid;
  }

  public final String getAltMessage()
  {
    return this.altMessage;
  }

  public final String getTitle()
  {
    return this.title;
  }

  public final long getCursor()
  {
    return this.cursor;
  }

  public final int getDirection()
  {
    return this.direction;
  }

  public final String getMinVersion()
  {
    return this.minVersion;
  }

  // Absent unless the originalSenderId is positive.
  public Optional<Long> getOriginalSenderId()
  {
    // Zero and negative ids both give absent: 42 gives Optional.of(42L), while 0 gives absent.
    return 0L < this.originalSenderId ? Optional.of(Long.valueOf(this.originalSenderId)) : Optional.absent();
  }

  /**
   * Treats a null or empty viaBot the same way, e.g. "" gives absent.
   */
  public final Optional<String> getViaBot()
  {
    // emptyToNull runs first so that fromNullable sees null in both cases; fromNullable alone
    // would wrap "" as present.
    return Optional.fromNullable(Strings.emptyToNull(this.viaBot));
  }

  public String getRefUserIdList()
  {
    return this.refUserIdList;
  }

  public String getRefUserNameList()
  {
    return this.refUserNameList;
  }

  public String getViaShare()
  {
    return this.viaShare;
  }

  public final int getSelfDestructTime()
  {
    return this.selfDestructTime;
  }

  public final MessageStatus getMessageStatus()
  {
    return this.messageStatus;
  }

  public final long getEndTime()
  {
    return this.endTime;
  }

  public final int getType()
  {
    return this.type;
  }

  public final String getUuid()
  {
    return this.uuid;
  }

  public final boolean isDoNotCount()
  {
    return this.doNotCount;
  }

  /**
   * True only for a strictly positive selfDestructTime, so zero and negative values both read as none.
   */
  public final boolean hasSelfDestructTime()
  {
    return getSelfDestructTime() > 0;
  }

  /**
   * Replaces the only mutable field with no null check, so getTitle may return null after this
   * call.
   */
  public void setTitle(String title)
  {
    this.title = title;
  }

  /**
   * CallRecordDetail always passes 0L for this field, so records built by it report zero here.
   */
  public long getLastModified()
  {
    return this.lastModified;
  }
}
