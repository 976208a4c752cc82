package com.dorlavo.im.setting.row;

/**
 * What a setting row leads to when it is tapped.
 */
public enum LabelView {
    PERSONAL_DETAIL
}
