/*
 * Holds the string keys used for game app records, from owner and description fields through
 * audit, publishing, install counts and per-platform package details such as URL, size, version
 * and checksum. Several keys are short codes. Some values match keys in GameFieldKeys, such as
 * "tp" and "app_url", so records built with either class share those keys.
 */
package com.lanvevo.constants.game;

public class GameConstants {
    /**
     * Fields are public static but not final, so a reassignment anywhere changes the key seen by
     * every later reader.
     */
    public static final class GameAppKeys {
        public static String secretKey = "secret_key";
        public static String walletSecret = "wallet_secret";
        public static String platformType = "tp";
        public static String userId = "uid";
        public static String gameName = "game_name";
        public static String gameClassId = "game_class_id";
        public static String gameFeature = "game_feature";
        public static String gameDescription = "game_description";
        public static String icon = "icon";
        public static String applyTime = "apply_time";
        public static String status = "status";
        public static String applyRemark = "apply_remark";
        public static String createTime = "ct";

        public static String publishRemark = "publish_remark";
        public static String auditTime = "audit_time";
        public static String publishTime = "publish_time";
        public static String isOpen = "is_open";
        public static String jumpUrl = "jump_url";
        public static String installCount = "install_count";
        public static String installCountFalse = "install_count_false";
        public static String isDeleted = "is_del";
        public static String authStatus = "auth_status";

        public static String origin = "ori";

        public static String recordId = "id";
        public static String platform = "platform";
        public static String appUrl = "app_url";
        public static String remark = "rmk";
        public static String appSize = "app_size";
        public static String platformStatus = "platform_status";
        public static String version = "ver";
        /**
         * The field is named checksum, but the key text it holds is "md5", so raw records carry
         * that text.
         */
        public static String checksum = "md5";
        public static String gameTypeCode = "gtp";
        public static String appOutLink = "app_out_link";
        public static String gameClass = "game_class";
        public static String platformVersion = "platform_ver";
        public static String appId = "app_id";
        public static String userName = "un";
        public static String walletStatus = "wallet_status";
        public static String lookupKey = "key";

    }
}
