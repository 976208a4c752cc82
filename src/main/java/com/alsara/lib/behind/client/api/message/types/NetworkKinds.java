/*
 * Holder for the NetworkType enum, which gives each kind of network an int code and maps a code
 * back to its constant.
 */
package com.alsara.lib.behind.client.api.message.types;

public abstract class NetworkKinds {

  public enum NetworkType {
    UNKNOWN(1),
    WIFI(2),
    TWO_G(3),
    THREE_G(4),
    FOUR_G(5),
    FIVE_G(6);

    private final int code;

    NetworkType(int code) {
      this.code = code;
    }

    /**
     * Scans values() in order and takes the first match; a code that no constant has, such as 0 or
     * 7, yields UNKNOWN rather than null.
     */
    public static NetworkType from(int code) {
      NetworkType result = NetworkType.UNKNOWN;
      for (NetworkType item : NetworkType.values()) {
        if (item.getValue() == code) {
          result = item;
          break;
        }
      }
      return result;
    }

    public int getValue() {
      return code;
    }
  }
}
