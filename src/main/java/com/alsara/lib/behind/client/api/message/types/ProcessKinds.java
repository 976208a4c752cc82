/*
 * Holder for the ProcessState enum, whose getValue codes BACKGROUND as 1 and FOREGROUND as 2.
 */
package com.alsara.lib.behind.client.api.message.types;

public final class ProcessKinds {

  public enum ProcessState {
    BACKGROUND(1),
    FOREGROUND(2);

    private final int value;

    ProcessState(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }
}
