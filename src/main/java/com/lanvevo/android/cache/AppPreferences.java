package com.lanvevo.android.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.lanvevo.android.cache.db.VibrationDbHelper;
import com.lanvevo.android.model.CurrentLocation;
import com.lanvevo.android.model.LoginCredentials;
import com.lanvevo.android.model.RegisterInfo;
import com.lanvevo.android.model.UserInfo;
import com.lanvevo.android.model.VersionModel;
import com.lanvevo.android.model.VibrateModel;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.lib.behind.client.datamodel.network.ServerEnvironment;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;

import java.io.File;

public final class AppPreferences {

    public static void setCustomString(String key, String value) {
        // Every custom key is stored as "PreferenceKey_Custom" + key, so the raw key passed in
        // never matches keys written through saveString.
        CacheUtils.ActivityTracker.putString(ContextUtils.getSharedContext(), "SHANLIAOPREFERENCE", "PreferenceKey_Custom" + key, value);
    }

    public static String getCustomString(String key) {
        return CacheUtils.ActivityTracker.getString(ContextUtils.getSharedContext(), "SHANLIAOPREFERENCE", "PreferenceKey_Custom" + key);
    }

    public static boolean putCustomLong(String key, long value) {
        return CacheUtils.ActivityTracker.putLong(ContextUtils.getSharedContext(), "SHANLIAOPREFERENCE", "PreferenceKey_Custom" + key, value);
    }

    public static long getCustomLong(String key) {
        return CacheUtils.ActivityTracker.getLong(ContextUtils.getSharedContext(), "SHANLIAOPREFERENCE", "PreferenceKey_Custom" + key);
    }

    public static void removeCustom(String key) {
        CacheUtils.ActivityTracker.remove(ContextUtils.getSharedContext(), "SHANLIAOPREFERENCE", "PreferenceKey_Custom" + key);
    }


    public static boolean putPrefixedString(String pre, String key, String value) {
        // Both the preference file name and the key get the "PreferenceKey_Custom" prefix. For
        // example, pre "x" and key "y" store key "PreferenceKey_Customy" in file
        // "PreferenceKey_Customx", not in SHANLIAOPREFERENCE.
        return CacheUtils.ActivityTracker.putString(ContextUtils.getSharedContext(), "PreferenceKey_Custom" + pre, "PreferenceKey_Custom" + key, value);
    }

    public static String getPrefixedString(String pre, String key) {
        String result = null;
        try {
            // Any exception from the read is swallowed and reported as null, the same as an absent
            // value.
            result = CacheUtils.ActivityTracker.getString(ContextUtils.getSharedContext(), "PreferenceKey_Custom" + pre, "PreferenceKey_Custom" + key);
        } catch (Exception e) {

        }
        return result;
    }


    public static boolean getCustomBoolean(String key) {
        boolean result = false;
        try {
            result = CacheUtils.ActivityTracker.getBoolean(ContextUtils.getSharedContext(), "SHANLIAOPREFERENCE", "PreferenceKey_Custom" + key, false);
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * 如果取不到默认true
     */
    public static boolean getCustomBooleanTrue(String key) {
        boolean result = false;
        try {
            result = CacheUtils.ActivityTracker.getBoolean(ContextUtils.getSharedContext(), "SHANLIAOPREFERENCE", "PreferenceKey_Custom" + key, true);
        } catch (Exception e) {

        }
        return result;
    }

    public static void setCustomBoolean(String key, boolean value) {
        CacheUtils.ActivityTracker.putBoolean(ContextUtils.getSharedContext(), "SHANLIAOPREFERENCE", "PreferenceKey_Custom" + key, value);
    }

    private static void saveString(String key, String value) {
        // String.valueOf turns a null key into the literal key "null" instead of failing.
        CacheUtils.ActivityTracker.putString(ContextUtils.getSharedContext(), "SHANLIAOPREFERENCE", String.valueOf(key), value);
    }

    private static String readString(String key) {
        String result = null;
        try {
            // Read failures are swallowed and returned as null, which callers treat as "not set".
            result = CacheUtils.ActivityTracker.getString(ContextUtils.getSharedContext(), "SHANLIAOPREFERENCE", String.valueOf(key));
        } catch (Exception e) {

        }
        return result;
    }

    public static void setEnv(final LoginCredentials env) {
        if (env != null) {
            saveString("SHANLIAO_ENV", env.toJson());
        }
    }


    public static LoginCredentials getEnv() {
        String sin = readString("SHANLIAO_ENV");
        CacheUtils.ActivityTracker.getString(ContextUtils.getSharedContext(), "SHANLIAOPREFERENCE", "SHANLIAO_ENV");
        LoginCredentials res = null;
        if (sin == null) {
            return res;

        }
        res = LoginCredentials.fromJson(sin);
        return res;

    }


    public static void setCheckVersionResult(final UserInfo res) {
        if (res != null) {
            saveString("CheckVersionResult", res.toJson());
        }
    }

    public static UserInfo getCheckVersionResult() {
        String sin = readString("CheckVersionResult");
        CacheUtils.ActivityTracker.getString(ContextUtils.getSharedContext(), "SHANLIAOPREFERENCE", "CheckVersionResult");
        UserInfo res = null;
        if (sin == null) {
            return res;

        }
        res = UserInfo.fromJson(sin);
        return res;
    }

    public static int getSoftInputHeight(final int defsize) {
        int res = defsize;
        String data = readString("PreferenceKey_SoftInput_Height");
        // A stored "0" counts as unset, so the caller's default is returned. Any other non-numeric
        // text makes parseInt throw.
        if (data != null && !data.equals("0")) {
            res = Integer.parseInt(data);
        }
        return res;
    }

    public static void setSoftInputHeight(final int size) {
        saveString("PreferenceKey_SoftInput_Height", String.valueOf(size));
    }


    public static void setDownloadType(int type) {
        saveString("PreferenceKey_Download_type", String.valueOf(type));
    }

    public static int getDownloadType() {
        String sin = readString("PreferenceKey_Download_type");
        // An empty or missing value yields -1. Otherwise the stored text must be an integer.
        return StringUtils.isEmpty(sin) ? -1 : Integer.parseInt(sin);
    }


    public static void setRlUser(final RegisterInfo res) {
        if (res != null) {
            saveString("RLUser", res.toJson());
        }
    }

    public static RegisterInfo getRlUser() {
        String sin = readString("RLUser");
        CacheUtils.ActivityTracker.getString(ContextUtils.getSharedContext(), "SHANLIAOPREFERENCE", "RLUser");
        RegisterInfo res = null;
        if (sin == null) {
            // When nothing is stored, this returns a new empty RegisterInfo rather than null,
            // unlike getEnv and getCheckVersionResult.
            res = new RegisterInfo();
            return res;

        }
        res = RegisterInfo.fromJson(sin);
        return res;

    }

    public static void clearRlUser() {
        SharedPreferences preferences = ContextUtils.getSharedContext().getSharedPreferences(
                "SHANLIAOPREFERENCE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("RLUser");
        // This removes the same "RLUser" key that saveString writes. commit() writes
        // synchronously.
        editor.commit();
    }

    public static void setCurrentPhotoUri(final Uri uri) {
        if (uri != null) {
            String path = uri.getPath();
            // Only the path part of the Uri is kept. getCurrentPhotoUri rebuilds it as a file Uri.
            CacheUtils.ActivityTracker.putString(ContextUtils.getSharedContext(), "SHANLIAOPREFERENCE", "CurrentPhotoUri", path);
        }
    }

    public static Uri getCurrentPhotoUri() {
        Uri res = null;

        // The CacheManager path is the fallback. A stored path, when present, always replaces it.
        String temp = CacheManager.getInstance().createTempPath();
        File toStore = new File(temp);
        res = Uri.fromFile(toStore);

        String fileUri = CacheUtils.ActivityTracker.getString(ContextUtils.getSharedContext(), "SHANLIAOPREFERENCE", "CurrentPhotoUri");

        if (fileUri != null) {
            res = Uri.fromFile(new File(fileUri));
        }
        return res;
    }

    public static void setCurrentPhotoFile(final File file) {
        if (file != null) {
            CacheUtils.ActivityTracker.putString(ContextUtils.getSharedContext(), "SHANLIAOPREFERENCE", "CurrentPhotoFile", file.getPath());
        }
    }

    public static void setCheckNewVersion(final VersionModel res) {
        if (res != null) {
            // The key is suffixed with the app version name, so a value saved under one result of that
            // call is not found after the result changes.
            CacheUtils.ActivityTracker.putString(ContextUtils.getSharedContext(), "SHANLIAOPREFERENCE",
                    "CheckNewVersion" + CacheUtils.ActivityTracker.getAppVersionName(ContextUtils.getSharedContext()), res.toJson());
        }
    }

    public static VersionModel getCheckNewVersion() {

        return VersionModel.fromJson(CacheUtils.ActivityTracker.getString(ContextUtils.getSharedContext(), "SHANLIAOPREFERENCE",
                "CheckNewVersion" + CacheUtils.ActivityTracker.getAppVersionName(ContextUtils.getSharedContext())));
    }

    public static void setDebugMode(final boolean isDebug) {
        CacheUtils.ActivityTracker.putString(ContextUtils.getSharedContext(), "SHANLIAOPREFERENCE",
                "PreferenceKey_Debug_Mode", String.valueOf(isDebug));
    }

    public static boolean isDebugMode() {

        String data = CacheUtils.ActivityTracker.getString(ContextUtils.getSharedContext(), "SHANLIAOPREFERENCE",
                "PreferenceKey_Debug_Mode");
        boolean isDebug = false;
        if (data != null) {
            // Only the text "true" (in any case) parses as true. Anything else, or absence, gives
            // false.
            isDebug = Boolean.parseBoolean(data);
        }
        return isDebug;
    }


    public static void setNetworkType(final ServerEnvironment type) {
        // type must not be null, since toString is called on it.
        CacheUtils.ActivityTracker.putString(ContextUtils.getSharedContext(), "SHANLIAOPREFERENCE",
                "PreferenceKey_Network_Type", type.toString());
    }

    public static ServerEnvironment getNetworkType() {

        String dataType = CacheUtils.ActivityTracker.getString(ContextUtils.getSharedContext(), "SHANLIAOPREFERENCE",
                "PreferenceKey_Network_Type");
        ServerEnvironment type = null;
        if (dataType != null) {
            try {
                // A stored name that no longer matches a constant of ServerEnvironment yields null
                // instead of throwing.
                type = ServerEnvironment.valueOf(dataType);
            } catch (Exception e) {
            }
        }
        return type;

    }

    public static void setNeedLogout(final boolean need) {
        CacheUtils.ActivityTracker.putString(ContextUtils.getSharedContext(), "SHANLIAOPREFERENCE",
                "PreferenceKey_NeedLogout", String.valueOf(need));
    }

    public static boolean isNeedLogout() {

        String data = CacheUtils.ActivityTracker.getString(ContextUtils.getSharedContext(), "SHANLIAOPREFERENCE",
                "PreferenceKey_NeedLogout");
        boolean need = false;
        if (data != null) {
            need = Boolean.parseBoolean(data);
        }
        return need;
    }

    public static CurrentLocation getCurrentLocation() {
        return CurrentLocation.fromJson(CacheUtils.ActivityTracker.getString(ContextUtils.getSharedContext(), "SHANLIAOPREFERENCE",
                "PreferenceKey_CURRENTLOCATION"));
    }

    public static boolean isNotificationEnabled(Context context) {
        boolean res = true;

        SharedPreferences preferences = context.getSharedPreferences("SHANLIAOPREFERENCE",
                Context.MODE_PRIVATE);


        // The session key itself is the preference key. With no session key, notifications count
        // as enabled.
        if (UserSession.getSession().getUsername() != null)
            res = preferences.getBoolean(UserSession.getSession().getUsername(), true);
        return res;
    }

    public static void disableNotification(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("SHANLIAOPREFERENCE",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // A null session key is passed straight to putBoolean, not concatenated.
        editor.putBoolean(UserSession.getSession().getUsername(), false);
        editor.commit();
    }

    public static boolean isFirstUseApp(Context context) {
        boolean res = true;
        SharedPreferences preferences = context.getSharedPreferences("SHANLIAOPREFERENCE",
                Context.MODE_PRIVATE);

        // This is true until clearFirstUseApp stores false.
        res = preferences.getBoolean("PreferenceKey_first_use_app_key", true);
        return res;
    }

    public static boolean isFromRegister(Context context) {
        boolean res = false;
        SharedPreferences preferences = context.getSharedPreferences("SHANLIAOPREFERENCE",
                Context.MODE_PRIVATE);

        res = preferences.getBoolean("PreferenceKey_from_register", false);
        return res;
    }

    public static void setFromRegister(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("SHANLIAOPREFERENCE",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("PreferenceKey_from_register", true);
        editor.commit();
    }

    public static void clearFromRegister(Context context) {

        SharedPreferences preferences = context.getSharedPreferences("SHANLIAOPREFERENCE",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("PreferenceKey_from_register", false);
        editor.commit();
    }


    public static void clearFirstUseApp(Context context) {

        SharedPreferences preferences = context.getSharedPreferences("SHANLIAOPREFERENCE",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("PreferenceKey_first_use_app_key", false);
        editor.commit();
    }


    public static boolean isShowGuideChat(Context context) {
        return false;
    }

    public static void setShowGuideChat(Context context, boolean todo) {
        SharedPreferences preferences = context.getSharedPreferences("SHANLIAOPREFERENCE",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        // The key is the session key followed by a suffix. If the session key is null, Java string
        // concatenation makes the prefix "null".
        editor.putBoolean((UserSession.getSession().getUsername() + "PreferenceKey_show_guide_chat"), todo);
        editor.commit();
    }

    public static void setContactEmpowered(Context context, boolean todo, long id) {
        SharedPreferences preferences = context.getSharedPreferences("SHANLIAOPREFERENCE",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        // The id is appended after the suffix, so each id gets its own flag per session key.
        editor.putBoolean((UserSession.getSession().getUsername() + "PreferenceKey_contact_empowered" + id),
                todo);
        editor.commit();
    }

    public static boolean isContactUpdate(Context context, long roid) {
        boolean res = true;
        SharedPreferences preferences = context.getSharedPreferences("SHANLIAOPREFERENCE",
                Context.MODE_PRIVATE);

        // An absent flag counts as true, so contacts count as needing an update until set
        // otherwise.
        res = preferences.getBoolean(UserSession.getSession().getUsername() + "PreferenceKey_contact_update" + roid, true);

        return res;
    }

    public static void setContactUpdate(Context context, boolean todo, long roid) {
        SharedPreferences preferences = context.getSharedPreferences("SHANLIAOPREFERENCE",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean((UserSession.getSession().getUsername() + "PreferenceKey_contact_update" + roid),
                todo);
        editor.commit();
    }


    public static boolean isShowCustomEmotionTips(Context context) {
        boolean res = true;
        SharedPreferences preferences = context.getSharedPreferences("SHANLIAOPREFERENCE",
                Context.MODE_PRIVATE);

        // An absent flag means the tips are shown.
        res = preferences.getBoolean(UserSession.getSession().getUsername() + "PreferenceKey_show_custom_emotion_tips", true);

        return res;
    }

    public static void setShowCustomEmotionTips(Context context, boolean todo) {
        SharedPreferences preferences = context.getSharedPreferences("SHANLIAOPREFERENCE",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean((UserSession.getSession().getUsername() + "PreferenceKey_show_custom_emotion_tips"),
                todo);
        editor.commit();
    }


    public static boolean isShowGuideDestruct(Context context) {
        return false;
    }

    public static void setShowGuideDestruct(Context context, boolean todo) {
        SharedPreferences preferences = context.getSharedPreferences("SHANLIAOPREFERENCE",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean((UserSession.getSession().getUsername() + "PreferenceKey_show_guide_destruct"),
                todo);
        editor.commit();
    }

    public static void setTextSize(Context context, int size) {
        SharedPreferences preferences = context.getSharedPreferences("SHANLIAOPREFERENCE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // These keys are prefixed with the ChatHistoryStore user id, not the session key used by
        // the methods above.
        editor.putInt((ChatHistoryStore.getInstance().getCurrentUserId() + "PreferenceKey_text_size"), size);
        editor.commit();
    }

    public static int getTextSize(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("SHANLIAOPREFERENCE", Context.MODE_PRIVATE);
        // 0 means no size has been stored.
        return preferences.getInt((ChatHistoryStore.getInstance().getCurrentUserId() + "PreferenceKey_text_size"), 0);
    }

    public static boolean isShowUrlInfo() {
        SharedPreferences preferences = ContextUtils.getApplication().getSharedPreferences("SHANLIAOPREFERENCE", Context.MODE_PRIVATE);
        // An absent value means URL info is hidden.
        return preferences.getBoolean((ChatHistoryStore.getInstance().getCurrentUserId() + "PreferenceKey_IS_SHOW_URL_INFO"), false);
    }

    public static void setShowUrlInfo(Context context, boolean isShow) {
        SharedPreferences preferences = context.getSharedPreferences("SHANLIAOPREFERENCE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean((ChatHistoryStore.getInstance().getCurrentUserId() + "PreferenceKey_IS_SHOW_URL_INFO"), isShow);
        editor.commit();
    }

    public static void setLogUploadUserIdList(String userid) {
        setCustomString("PreferenceKey_LogUploadUseridList", userid);
    }

    public static String getLogUploadUserIdList() {
        return getCustomString("PreferenceKey_LogUploadUseridList");
    }

    /**
     * 先使用它作为一个默认值
     */
    public static void setDefaultValue(String value) {
        // With an empty key the stored key is exactly "PreferenceKey_Custom".
        setCustomString("", value);
    }

    public static String getDefaultValue() {
        return getCustomString("");
    }

    /**
     * 设置版本号和db版本号
     *
     * @param version db版本号
     */
    public static void setVersionNameAndDbVersion(int version) {
        String keyVersionAndDb = "PreferenceKey_VersionNameAndDbVersion";
        // The same string is passed as both file name and key, and each gets the
        // "PreferenceKey_Custom" prefix through putPrefixedString.
        putPrefixedString(keyVersionAndDb, keyVersionAndDb, String.valueOf(version));
    }

    /**
     * 获取版本号和db版本号
     */
    public static int getVersionNameAndDbVersion() {
        int result = 0;
        String keyVersionAndDb = "PreferenceKey_VersionNameAndDbVersion";
        String value = getPrefixedString(keyVersionAndDb, keyVersionAndDb);
        if (!StringUtils.isEmpty(value)) {
            try {
                // A stored non-integer is logged and read as 0, the same as absent.
                result = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                Logger.logError(e);
            }
        }
        return result;
    }


    public static void saveCacheItem(VibrateModel vibrateModel) {
        if (vibrateModel != null) {
            // The record is written with its flag set to true. isCacheItemSaved checks only that
            // flag.
            VibrationDbHelper.getInstance().saveVibration(vibrateModel.getUuid(), vibrateModel.toJsonString(), vibrateModel.getType(), true);
        }
    }

    public static boolean isCacheItemSaved(VibrateModel vibrateModel) {
        boolean isSaved = false;
        if (vibrateModel != null) {
            VibrationDbHelper.VibrationRecord vibrationRecord = VibrationDbHelper.getInstance().findByUuid(vibrateModel.getUuid());
            // A record that exists but has played false still counts as not saved.
            if (vibrationRecord != null && vibrationRecord.played) {
                isSaved = true;
            }
        }
        return isSaved;
    }


    /**
     * 获取设备的UUID
     *
     * @return 该设备的UUID
     */
    public static String getDeviceUuid() {
        return readString("PreferenceKey_DeviceUuid");
    }

    /**
     * 设置设备的UUID
     *
     * @param deviceUuid 该设备的UUID
     */
    public static void setDeviceUuid(String deviceUuid) {
        saveString("PreferenceKey_DeviceUuid", deviceUuid);
    }


    /**
     * 判断是否刚安装并登陆后 第一次上传设备信息，如果返回过 表示以上传，不需要
     *
     * @return true代表上传过
     */
    public static boolean isUploadInstall() {
        // This is stored as the string "true" through putPrefixedString, so it lives in its own
        // prefixed file.
        return CacheUtils.ExceptionUtils.isTrue(getPrefixedString("upload_install", "install_UploadInstall"));
    }

    /**
     * 设置上传设备信息为标志位
     */
    public static void setUploadInstall() {
        putPrefixedString("upload_install", "install_UploadInstall", String.valueOf(true));
    }


    /**
     * 设置聊天室成员列表的开闭状态
     *
     * @param roid 聊天室id
     * @param set  是否关闭
     */
    public static void setRoomMemberListClosed(long roid, boolean set) {
        // Each room id has its own key in the "room_memberlist" file, stored as "true" or "false"
        // text.
        putPrefixedString("room_memberlist", "isclose" + roid, String.valueOf(set));
    }


    /**
     * 是否需要日志
     */
    public enum LogMode {

        START,

        STOP,

        PERMANENT
    }

    /**
     * 设置需要log
     *
     * @param value START时为日志截止时间
     */
    public static void setLogState(LogMode logType, long value) {
        if (logType != null) {
            switch (logType) {
                case START:
                    // The deadline is written as a plain decimal string so isLogNeeded can tell it
                    // apart from the STOP and PERMANENT names.
                    putPrefixedString("file_need_Log", "key_need_Log", String.valueOf(value));
                    break;
                case STOP:
                    putPrefixedString("file_need_Log", "key_need_Log", logType.toString());
                    break;
                case PERMANENT:
                    putPrefixedString("file_need_Log", "key_need_Log", logType.toString());
                    break;
                default:
                    putPrefixedString("file_need_Log", "key_need_Log", LogMode.STOP.toString());
                    break;
            }
        }
    }


    public static boolean isLogNeeded() {
        String tag = "file_need_Log";
        String key = "key_need_Log";
        String log = getPrefixedString(tag, key);
        // STOP and PERMANENT are stored as their enum names under the same key as a START
        // deadline. They must be matched before the numeric parse, or they would fall through and
        // parse as the 0L default.
        if (LogMode.PERMANENT.toString().equals(log)) {
            return true;
        } else if (LogMode.STOP.toString().equals(log)) {
            return false;
        } else {
            // A START value is an absolute deadline in epoch millis, not a duration. Logging stays
            // on until the clock passes it. A missing or non-numeric value gives 0, which means
            // off.
            long logTime = CacheUtils.ExceptionUtils.parseLongOrDefault(log, 0L);
            return logTime > System.currentTimeMillis();
        }
    }


    /**
     * 保存最后一次邀请的key
     *
     * @param inviteKey 邀请的key
     */
    public static void setLastInviteKey(String inviteKey) {
        setCustomString("PreferenceKey_save_last_invite_key", inviteKey);
    }

    /**
     * 获取最后一次邀请的Key
     */
    public static String getLastInviteKey() {
        return getCustomString("PreferenceKey_save_last_invite_key");
    }

    /**
     * 是否设置开启自启动功能
     */
    public static void setSelfStartTurnOn(Context context, boolean turnOn) {
        SharedPreferences pre = context.getSharedPreferences("SHANLIAOPREFERENCE",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        edit.putBoolean("PreferenceKey_self_start_turnon", turnOn);
        edit.apply();
    }

    /**
     * 是否已经设置开启自启动功能
     */
    public static boolean isSelfStartTurnOn(Context context) {
        SharedPreferences pre = context.getSharedPreferences("SHANLIAOPREFERENCE",
                Context.MODE_PRIVATE);
        // Auto-start counts as on until it is explicitly turned off.
        return pre.getBoolean("PreferenceKey_self_start_turnon", true);
    }


    /**
     * 设置启动前台服务次数 次数，startTime
     */
    public static void setServiceStartTimes(Context context, int startTime) {
        SharedPreferences pre = context.getSharedPreferences("SHANLIAOPREFERENCE",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        // The caller passes the current count and this stores count + 1 with the write time. For
        // example, 3 becomes "4,<millis>". getServiceStartTimes and getServiceStartTimestamp split
        // this on the comma.
        String star = (startTime + 1) + "," + System.currentTimeMillis();
        edit.putString("PreferenceKey_service_start_in_foreground_times", star);
        // apply() writes asynchronously, so a read straight after sees the new value in memory
        // even before it reaches disk.
        edit.apply();
    }

    /**
     * 启动前台服务次数+1
     */
    public static void increaseServiceStartTimes(Context context) {
        // This reads and then writes as two separate steps. The new count is always one more than
        // what was read at that moment.
        int startTimes = getServiceStartTimes(context);
        setServiceStartTimes(context, startTimes);

    }

    /**
     * 获取前台服务启动次数
     */
    public static int getServiceStartTimes(Context context) {
        int res = 0;
        SharedPreferences pre = context.getSharedPreferences("SHANLIAOPREFERENCE",
                Context.MODE_PRIVATE);
        // A missing entry reads as "0,<now>", so a fresh install counts zero starts. The stored
        // value is "count,millis" and only the part before the first comma is used here.
        String start = pre.getString("PreferenceKey_service_start_in_foreground_times", "0," + System.currentTimeMillis());
        if (!StringUtils.isEmpty(start) && start.contains(",")) {
            try {
                res = Integer.valueOf(start.split(",")[0]);
            } catch (Exception e) {
                Logger.logError(e);
            }
        }

        return res;
    }


    public static long getServiceStartTimestamp(Context context) {
        long res = 0;
        SharedPreferences pre = context.getSharedPreferences("SHANLIAOPREFERENCE",
                Context.MODE_PRIVATE);
        // Same default as the count: a missing entry yields the current time, and an unreadable
        // second field also falls back to now instead of 0.
        String start = pre.getString("PreferenceKey_service_start_in_foreground_times", "0," + System.currentTimeMillis());
        if (!StringUtils.isEmpty(start) && start.contains(",")) {
            try {
                res = Long.valueOf(start.split(",")[1]);
            } catch (Exception e) {
                Logger.logError(e);
                res = System.currentTimeMillis();
            }
        }

        return res;
    }


    public static String getRecentApplets() {
        // The applet lists are stored per current user id in one shared prefixed file.
        return getPrefixedString("PREFERENCEKEY_APPLETS", "PREFERENCEKEY_RECENT_APPLETS_" + ChatHistoryStore.getInstance().getCurrentUserId());
    }

    public static String getMyselfApplets() {
        return getPrefixedString("PREFERENCEKEY_APPLETS", "PREFERENCEKEY_MYSELF_APPLETS_" + ChatHistoryStore.getInstance().getCurrentUserId());
    }

    public static void setRecentApplets(String json) {
        putPrefixedString("PREFERENCEKEY_APPLETS", "PREFERENCEKEY_RECENT_APPLETS_" + ChatHistoryStore.getInstance().getCurrentUserId(), json);
    }

    public static void setMyselfApplets(String json) {
        putPrefixedString("PREFERENCEKEY_APPLETS", "PREFERENCEKEY_MYSELF_APPLETS_" + ChatHistoryStore.getInstance().getCurrentUserId(), json);
    }

}
