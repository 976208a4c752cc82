/*
 * Holds two string keys: "ofln" and the shared "app_id" key.
 */
package com.lanvevo.constants.game;

public class OfflineConstants {
    public static final class OfflineKeys {
        public static String offlineFlag = "ofln";
        public static String appId = "app_id";
    }
}
