/*
 * Singleton null object for ChatEvent: its one shared instance reports type UNKNOWN and isNull
 * true, and the private constructor prevents any other instance.
 */
package com.alsara.corefeatures.chat.roomjoin;

import com.alsara.corefeatures.model.chat.systemmessage.type.VibrateType;

public final class NullChatEvent implements ChatEvent
{
  private static final NullChatEvent INSTANCE = new NullChatEvent();

  private NullChatEvent() {
  }

  public static NullChatEvent getInstance() {
    return INSTANCE;
  }

  @Override public VibrateType getType() {
    return VibrateType.UNKNOWN;
  }

  @Override public boolean isNull() {
    return true;
  }
}
