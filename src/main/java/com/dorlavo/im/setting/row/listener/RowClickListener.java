package com.dorlavo.im.setting.row.listener;

import android.view.View;

import com.dorlavo.im.setting.row.SettingRow;

/**
 * Told when a setting row is clicked: which row, and its view.
 */
public interface RowClickListener {
    void itemOnClick(SettingRow item, View v);
}
