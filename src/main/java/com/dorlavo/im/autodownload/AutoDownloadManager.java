/*
 * Holds the per-user auto-download preferences and decides whether an incoming message is fetched
 * automatically. One cached instance loads the setting as JSON from SharedPreferences through
 * AutoDownloadJson, and fills in defaults when nothing is stored. It writes the whole setting back
 * after every change. Accessors call ensureSetting first, then pick the Wi-Fi or mobile
 * MediaDownloadRule. isAutoDownloadAllowed combines the global switch, the current network, the
 * chat kind and the content type into one answer, and describeRule builds each network's summary
 * text.
 */
package com.dorlavo.im.autodownload;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.base.Optional;
import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.AppUtils;

public class AutoDownloadManager {

    /**
     * Serves both as the prefix of the per-user preferences file name and, with "KEY" appended, as
     * the single key under which the JSON is stored.
     */
    private final String key = "AUTO_LOAD_SETTING_";
    private final String settingName = key + "KEY";

    /**
     * The instance is created lazily on first call and cached for the current user. The setting
     * is read from storage only once, in the constructor.
     */
    private static AutoDownloadManager instance;
    /**
     * Non-null after construction, because loadSetting ends with ensureSetting.
     */
    private AutoDownloadSetting setting;
    /**
     * Preferences file name the current setting was read from. getInstance compares it with the
     * name for the current user.
     */
    private String loadedPrefsName;

    //region 单例模式
    private AutoDownloadManager() {
        loadSetting();
    }

    public static AutoDownloadManager getInstance() {
        // Rebuilds the instance when the current user id yields a different preferences name, e.g.
        // after switching accounts, so one user's setting is not served to another.
        if (instance == null || !instance.getPrefsName().equals(instance.loadedPrefsName))
            instance = new AutoDownloadManager();
        return instance;
    }
    //endregion

    //region 加载save
    private AutoDownloadSetting loadSetting() {
        // Recorded before reading so that getInstance can later detect a change of user.
        loadedPrefsName = getPrefsName();
        SharedPreferences data = ShanliaoApplication.getContext().getSharedPreferences(loadedPrefsName, Context.MODE_PRIVATE);
        // A missing key gives the empty string, which fromJson turns into null and ensureSetting
        // replaces with defaults.
        String settingJson = data.getString(settingName, "");
        setting = AutoDownloadJson.fromJson(settingJson);
        ensureSetting();
        return setting;
    }

    private void saveSetting() {
        String json = AutoDownloadJson.toJson(setting);
        // Writes to the file for the user id that is current at save time.
        SharedPreferences data = ShanliaoApplication.getContext().getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = data.edit();
        edit.putString(settingName, json);
        // commit writes synchronously on the calling thread. Its boolean result is ignored.
        edit.commit();
    }
    //endregion

    //region 验证每局json 是否为空 修复为 默认的值
    private void ensureSetting() {
        // Defaults are auto-download on and auto-update off, with both networks enabled for
        // images, files and videos in every chat kind. They are saved at once so the next load
        // finds them.
        if (setting == null) {
            setting = new AutoDownloadSetting(
                    true,
                    false,
                    new MediaDownloadRule(true, ChatType.ALL, ChatType.ALL, ChatType.ALL),
                    new MediaDownloadRule(true, ChatType.ALL, ChatType.ALL, ChatType.ALL));

            saveSetting();
        }
    }
    //endregion

    private String getPrefsName() {
        // The user id is part of the file name, so ChatHistoryStore must already know the
        // signed-in user.
        return key + ChatHistoryStore.getInstance().getUserId();
    }

    //是否开启自动下载
    public boolean isAutoDownload() {
        ensureSetting();
        return setting.isAutoDownload();
    }

    //设置自动下载
    public void setAutoDownload(boolean autoDownload) {
        ensureSetting();
        setting.setAutoDownload(autoDownload);
        saveSetting();
    }

    //自动更新
    public boolean isAutoUpdate() {
        ensureSetting();
        return setting.isAutoUpdate();
    }

    public void setAutoUpdate(boolean autoUpdate) {
        ensureSetting();
        setting.setAutoUpdate(autoUpdate);
        saveSetting();
    }

    public boolean isMobileAutoDownloadEnabled() {
        ensureSetting();
        return setting.getMobileRule().isEnabled();
    }

    public void setMobileRuleEnabled(boolean enabled) {
        ensureSetting();
        setting.getMobileRule().setEnabled(enabled);
        saveSetting();
    }

    public boolean isWifiAutoDownloadEnabled() {
        ensureSetting();
        return setting.getWifiRule().isEnabled();
    }

    public void setWifiRuleEnabled(boolean enabled) {
        ensureSetting();
        setting.getWifiRule().setEnabled(enabled);
        saveSetting();
    }


    public void setWifiImageType(ChatType type) {
        ensureSetting();
        setting.getWifiRule().setImageType(type);
        saveSetting();
    }

    public void setWifiVideoType(ChatType type) {
        ensureSetting();
        setting.getWifiRule().setVideoType(type);
        saveSetting();
    }

    public void setWifiFileType(ChatType type) {
        ensureSetting();
        setting.getWifiRule().setFileType(type);
        saveSetting();
    }

    public ChatType getWifiImageType() {
        ensureSetting();
        return setting.getWifiRule().getImageType();
    }

    public ChatType getWifiVideoType() {
        ensureSetting();
        return setting.getWifiRule().getVideoType();
    }

    public ChatType getWifiFileType() {
        ensureSetting();
        return setting.getWifiRule().getFileType();
    }

    public void setMobileImageType(ChatType type) {
        ensureSetting();
        setting.getMobileRule().setImageType(type);
        saveSetting();
    }

    public void setMobileVideoType(ChatType type) {
        ensureSetting();
        setting.getMobileRule().setVideoType(type);
        saveSetting();
    }

    public void setMobileFileType(ChatType type) {
        ensureSetting();
        setting.getMobileRule().setFileType(type);
        saveSetting();
    }

    public ChatType getMobileImageType() {
        ensureSetting();
        return setting.getMobileRule().getImageType();
    }

    public ChatType getMobileVideoType() {
        ensureSetting();
        return setting.getMobileRule().getVideoType();
    }

    public ChatType getMobileFileType() {
        ensureSetting();
        return setting.getMobileRule().getFileType();
    }

    /**
     * Dispatches to the per-network getters. Every MediaType constant has a case, so the trailing
     * null is reached by no current constant. A null mediaType throws at the switch.
     */
    public ChatType getDownloadType(boolean isWifi, MediaType mediaType) {
        if (isWifi) {
            switch (mediaType) {
                case IMAGE:
                    return getWifiImageType();
                case VIDEO:
                    return getWifiVideoType();
                case FILE:
                    return getWifiFileType();
            }
        } else {
            switch (mediaType) {
                case IMAGE:
                    return getMobileImageType();
                case VIDEO:
                    return getMobileVideoType();
                case FILE:
                    return getMobileFileType();
            }
        }
        return null;
    }

    /**
     * Each matched case saves the whole setting once.
     */
    public void setDownloadType(boolean isWifi, MediaType mediaType, ChatType type) {
        if (isWifi) {
            switch (mediaType) {
                case IMAGE:
                    setWifiImageType(type);
                    break;
                case VIDEO:
                    setWifiVideoType(type);
                    break;
                case FILE:
                    setWifiFileType(type);
                    break;
            }
        } else {
            switch (mediaType) {
                case IMAGE:
                    setMobileImageType(type);
                    break;
                case VIDEO:
                    setMobileVideoType(type);
                    break;
                case FILE:
                    setMobileFileType(type);
                    break;
            }
        }
    }

    //按切换的是群聊还是私聊，替换对应的一项，另一项沿用 chatType 中的原值
    public ChatType combineChatType(ChatType chatType, boolean isGroup, boolean enabled) {
        // Decodes chatType into two flags, overwrites the one chosen by isGroup with enabled, and
        // re-encodes. Example: GROUP_CHAT with isGroup false and enabled true starts as
        // private=false, group=true, then sets private=true, which gives ALL. Turning group off on
        // ALL gives PRIVATE_CHAT.
        boolean privateChatFlag = true;
        boolean groupChatFlag = false;

        switch (chatType) {
            case PRIVATE_CHAT:
                break;
            case GROUP_CHAT:
                privateChatFlag = false;
                groupChatFlag = true;
                break;
            case ALL:
                groupChatFlag = true;
                break;
            case NONE:
                privateChatFlag = false;
                break;
            // Any other value decodes like NONE, with both flags false.
            default:
                privateChatFlag = false;
                break;
        }

        if (isGroup) {
            groupChatFlag = enabled;
        } else {
            privateChatFlag = enabled;
        }

        if (groupChatFlag && privateChatFlag)
            return ChatType.ALL;
        else if (!groupChatFlag && privateChatFlag)
            return ChatType.PRIVATE_CHAT;
        else if (groupChatFlag && !privateChatFlag)
            return ChatType.GROUP_CHAT;
        else
            return ChatType.NONE;
    }

    /**
     * True when anything differs from the ensureSetting defaults, ignoring autoUpdate. That means
     * the global switch is off, or either rule is disabled or narrower than ALL for some media
     * type.
     */
    public boolean hasCustomSettings() {
        ensureSetting();
        return !setting.isAutoDownload()
                || isRuleCustomized(setting.getMobileRule())
                || isRuleCustomized(setting.getWifiRule());
    }

    private boolean isRuleCustomized(MediaDownloadRule rule) {
        return !rule.isEnabled()
                || rule.getImageType() != ChatType.ALL
                || rule.getVideoType() != ChatType.ALL
                || rule.getFileType() != ChatType.ALL;
    }

    /**
     * Restores the defaults except autoUpdate, which keeps its current value. Fresh rule objects
     * replace the old ones before the save.
     */
    public void resetToDefault() {
        ensureSetting();
        setting.setAutoDownload(true);
        setting.setMobileRule(new MediaDownloadRule(true, ChatType.ALL, ChatType.ALL, ChatType.ALL));
        setting.setWifiRule(new MediaDownloadRule(true, ChatType.ALL, ChatType.ALL, ChatType.ALL));
        saveSetting();
    }

    /**
     * Takes the message model's ChatType, not this package's. The network is read at call time, so
     * the same message can get different answers on Wi-Fi and mobile. isAutoDownload runs
     * ensureSetting, so setting is non-null below.
     */
    public boolean isAutoDownloadAllowed(com.alsara.corefeatures.model.message.ChatType chatType, MessageContent.ContentType contentType) {
        if (!isAutoDownload()) {
            return false;
        }
        if (NetworkUtils.isWifi()) {
            return checkRule(setting.getWifiRule(), chatType, contentType);
        } else {
            return checkRule(setting.getMobileRule(), chatType, contentType);
        }
    }

    private boolean checkRule(MediaDownloadRule rule,
                              com.alsara.corefeatures.model.message.ChatType chatType,
                              MessageContent.ContentType contentType) {
        // Content outside the image, video and file groups never auto-downloads, and a disabled
        // rule blocks all media.
        boolean allow = false;
        if (rule.isEnabled()) {
            if (isImageContent(contentType)) {
                allow = checkMediaType(rule, chatType, MediaType.IMAGE);
            } else if (isVideoContent(contentType)) {
                allow = checkMediaType(rule, chatType, MediaType.VIDEO);
            } else if (isFileContent(contentType)) {
                allow = checkMediaType(rule, chatType, MediaType.FILE);
            }
        }
        return allow;
    }

    private boolean checkMediaType(MediaDownloadRule rule, com.alsara.corefeatures.model.message.ChatType chatType, MediaType mediaType) {
        boolean allow = false;
        ChatType allowedType = getRuleTypeFor(rule, mediaType);
        // Every chat kind other than GROUP_CHAT is checked against the private-chat side of the
        // rule.
        if (chatType == com.alsara.corefeatures.model.message.ChatType.GROUP_CHAT) {
            if (allowedType == ChatType.GROUP_CHAT || allowedType == ChatType.ALL) {
                allow = true;
            }
        } else {
            if (allowedType == ChatType.PRIVATE_CHAT || allowedType == ChatType.ALL) {
                allow = true;
            }
        }
        return allow;
    }

    private ChatType getRuleTypeFor(MediaDownloadRule rule, MediaType mediaType) {
        ChatType type;
        switch (mediaType) {
            case IMAGE:
                type = rule.getImageType();
                break;
            case VIDEO:
                type = rule.getVideoType();
                break;
            // FILE lands here.
            default:
                type = rule.getFileType();
        }
        return type;
    }

    /**
     * Audio files and sounds follow the file rule rather than a separate setting.
     */
    private boolean isFileContent(MessageContent.ContentType contentType) {
        return contentType == MessageContent.ContentType.AUDIO_FILE
                || contentType == MessageContent.ContentType.FILE
                || contentType == MessageContent.ContentType.SOUND;
    }

    private boolean isImageContent(MessageContent.ContentType contentType) {
        // GIFs follow the image rule.
        return contentType == MessageContent.ContentType.IMAGE
                || contentType == MessageContent.ContentType.GIF;
    }

    private boolean isVideoContent(MessageContent.ContentType contentType) {
        return contentType == MessageContent.ContentType.VIDEO;
    }

    /**
     * 限制大小为10M 以下
     */
    public boolean shouldAutoDownload(Optional<Long> dataSize) {
        // 10 * 1024 * 1024 = 10,485,760 bytes. A size of exactly that fails the check. An absent
        // size also returns false, so media with no reported size is never auto-downloaded.
        long limitSize = 10 * 1024 * 1024L;
        return dataSize.isPresent()
                && dataSize.get() < limitSize;
    }

    /**
     * Reads setting without ensureSetting and relies on the constructor having filled it.
     */
    public String getMobileAutoDownloadHint() {
        return describeRule(setting.getMobileRule());
    }

    public String getWifiSummary() {
        return describeRule(setting.getWifiRule());
    }

    /**
     * Lists each media type whose chat kind is not NONE, joined with "、". E.g. images ALL, videos
     * NONE and files PRIVATE_CHAT give the image and file strings. An enabled rule with all three
     * NONE reads the same as a disabled one.
     */
    private String describeRule(MediaDownloadRule rule) {
        if (!rule.isEnabled()) {
            return getString(R.string.close_auto_download);
        }
        StringBuilder builder = new StringBuilder();
        if (rule.getImageType() != ChatType.NONE) {
            builder.append(getString(R.string.image));
        }
        if (rule.getVideoType() != ChatType.NONE) {
            if (builder.length() > 0) {
                builder.append("、");
            }
            builder.append(getString(R.string.video));
        }
        if (rule.getFileType() != ChatType.NONE) {
            if (builder.length() > 0) {
                builder.append("、");
            }
            builder.append(getString(R.string.file));
        }
        if (builder.length() == 0) {
            builder.append(getString(R.string.close_auto_download));
        }
        return builder.toString();
    }

    private String getString(int val) {
        return AppUtils.getStringRes(val);
    }
}
