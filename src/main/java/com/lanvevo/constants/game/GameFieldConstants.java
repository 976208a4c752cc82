/*
 * Holds the string keys for a game entry's display fields, such as name, icon, links, size, class
 * and version.
 */
package com.lanvevo.constants.game;

public class GameFieldConstants {

    /**
     * Fields are static and not final, so any code can reassign them. The keys "tp", "gtp" and
     * "ver" equal the same keys in GameAppKeys.
     */
    public static final class GameFieldKeys {
        public static String gameName = "game_name";
        public static String appId = "app_id";
        public static String icon = "icon";
        public static String platformType = "tp";
        public static String appUrl = "app_url";
        public static String jumpUrl = "jump_url";
        public static String appOutLink = "app_out_link";
        public static String appSize = "app_size";
        public static String className = "class_name";
        public static String classFeature = "class_feature";
        public static String gameTypeCode = "gtp";
        public static String version = "ver";
        public static String authFlag = "auth";
        public static String fullUrl = "fu";
    }
}
