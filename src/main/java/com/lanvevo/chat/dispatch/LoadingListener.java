/*
 * Reports loading progress to a listener as LoadingState constants, each carrying an integer code.
 */
package com.lanvevo.chat.dispatch;

/** Listener for loading state changes. */
public interface LoadingListener {
  public static enum LoadingState {
    UNKNOWN(-1),
    LOADING_USER_AND_GROUP(1),
    LOADING_USER_AND_GROUP_FAILD(2),
    SAVE_USER_AND_GROUP(3),
    LOADING_CHAT_PANEL(4),
    LOADING_CHAT_PANEL_FAILD(5),
    RELOADING_CHAT_PANEL(6),
    SAVE_CHAT_PANEL(7),
    LOADING_BEFORE_NETWORK_VALID(7),
    SUCCESS(0),
    ;

    /**
     * Scans values() in declaration order and returns the first match, so from(7) gives
     * SAVE_CHAT_PANEL, not the later constant with 7; an unlisted code such as 8 gives UNKNOWN.
     */
    public static LoadingState from(int value) {
      for (LoadingState state : values()) {
        if (state.getValue() == value) {
          return state;
        }
      }
      return UNKNOWN;
    }

    private final int value;

    private LoadingState(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }

    @Override
    public String toString() {
      // Prints the code, not the name: SUCCESS prints 0.
      return Integer.toString(getValue());
    }
  }

  /**
   * Called when the loading state changes.
   *
   * @param newState the new loading state
   */
  public void loadingChange(LoadingState newState);
}
