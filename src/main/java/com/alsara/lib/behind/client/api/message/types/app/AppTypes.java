/*
 * Nested holder for the AppType enum, which gives each kind of app an int code, with UNKNOW as -1,
 * and maps a code back to its constant.
 */
package com.alsara.lib.behind.client.api.message.types.app;

public final class AppTypes {

  public final static class AppTypeGroup {
    public enum AppType {
      UNKNOW(-1),
      RED_PACKET(1),
      GAME(2),
      WALLET(3),
      APPLET(4),
      PLUGIN(5);

      private final int code;

      AppType(int code) {
        this.code = code;
      }

      public int getValue() {
        return code;
      }

      /**
       * A code that no constant has, such as 0, yields UNKNOW instead of null.
       */
      public static AppType fromCode(int code) {
        AppType result = AppType.UNKNOW;
        for (AppType item : AppType.values()) {
          if (item.getValue() == code) {
            result = item;
            break;
          }
        }
        return result;
      }
    }

  }

}
