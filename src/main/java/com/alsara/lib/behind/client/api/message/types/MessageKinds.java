/*
 * Holder for the MessageKind enum, whose getValue codes TEXT as 1 and VOICE as 2.
 */
package com.alsara.lib.behind.client.api.message.types;

public abstract class MessageKinds {

  public enum MessageKind {
    TEXT(1),
    VOICE(2);
    private final int value;

    MessageKind(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }
}
