package com.dorlavo.im.setting.row;

/**
 * The setting rows a row click listener is told about.
 */
public enum SettingRow {
    CLEAR_CACHE
}
