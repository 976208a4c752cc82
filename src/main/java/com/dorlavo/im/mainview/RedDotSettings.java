/*
 * Singleton holding red-dot state: the update and self-start flags persist in AppPreferences under
 * fixed keys, while redDotCount stays only in memory.
 */
package com.dorlavo.im.mainview;

import com.lanvevo.android.cache.AppPreferences;

public class RedDotSettings {

    private int redDotCount;

    /**
     * The one instance is built when this holder class first loads, on the first getInstance call.
     */
    private static class SingletonHolder {

        public static final RedDotSettings instance = new RedDotSettings();
    }

    public static RedDotSettings getInstance() {
        return SingletonHolder.instance;
    }

    private RedDotSettings() {
    }

    public void setRedDotCount(int count) {
        this.redDotCount = count;
    }

    public void setUpdateRedDotShown(boolean isNeedShow) {
        AppPreferences.setCustomBoolean("CX_IS_UPDATE_RED_DOT_SHOW", isNeedShow);
    }

    /**
     * The tab flag turns true at most once. isOopRom true with the first-save key reading true
     * sets it and clears that key, so a repeat of the same call falls to the else branch and sets
     * the flag false.
     */
    public void updateSelfStartRedPoint(boolean isOopRom) {
        if (isOopRom && AppPreferences.getCustomBooleanTrue("CX_IS_FIRST_SAVE_SELF_START_VALID_VALUE")) {
            AppPreferences.setCustomBoolean("CX_IS_NEED_SHOW_SELF_START_RED_POINT_ON_TAB", true);
            AppPreferences.setCustomBoolean("CX_IS_FIRST_SAVE_SELF_START_VALID_VALUE", false);
        } else {
            AppPreferences.setCustomBoolean("CX_IS_NEED_SHOW_SELF_START_RED_POINT_ON_TAB", false);
        }
    }

    public boolean isSelfStartRedPointShown() {
        return AppPreferences.getCustomBoolean("CX_IS_NEED_SHOW_SELF_START_RED_POINT_ON_TAB");
    }
}
