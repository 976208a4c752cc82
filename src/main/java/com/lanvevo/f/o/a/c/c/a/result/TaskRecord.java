/*
 * Immutable record of one send task: its send status, timing values, chat type, title and a count,
 * read back through getters, with isSucceeded testing the status.
 */
package com.lanvevo.f.o.a.c.c.a.result;

import com.alsara.corefeatures.chat.requeststatus.MessageResults.MessageSendStatus;
import com.alsara.corefeatures.model.preference.GroupVibrateMode;
import com.alsara.corefeatures.model.message.ChatType;

public final class TaskRecord {
  private final MessageSendStatus state;
  private final GroupVibrateMode source;
  private final long startedAt;
  private final long endedAt;
  private final ChatType kind;
  private final long count;
  private final long elapsed;
  private final String title;

  /**
   * Argument order differs from field order: elapsed comes before kind, and title comes before
   * count, so callers must pass them in exactly this order.
   */
  public TaskRecord(MessageSendStatus state, GroupVibrateMode source, long startedAt, long endedAt, long elapsed, ChatType kind,String title,long count) {
    this.state = state;
    this.source = source;
    this.startedAt = startedAt;
    this.endedAt = endedAt;
    this.elapsed = elapsed;
    this.kind = kind;
    this.title=title;
    this.count=count;
  }

  public long getElapsed() {
    return elapsed;
  }

  public MessageSendStatus getState() {
    return state;
  }

  public ChatType getKind() {
    return kind;
  }

  public long getCount() {
    return count;
  }

  public long getStartedAt() {
    return startedAt;
  }

  public String getTitle() {
    return title;
  }

  public  boolean isSucceeded(){
   // Compares references to the enum constant, so a null state yields false instead of throwing.
   return MessageSendStatus.SUCCEEDED==getState();
  }
}
