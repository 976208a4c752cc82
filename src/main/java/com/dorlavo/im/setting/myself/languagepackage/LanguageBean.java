/*
 * Immutable pair of a display label and its Language value, used as one row of the language list;
 * toString is only for logging.
 */
package com.dorlavo.im.setting.myself.languagepackage;

import com.alsara.lib.behind.client.datamodel.enums.Language;

/**
 * 语言信息数据类
 * 用于封装语言的显示文本和语言类型
 */
public class LanguageBean {
    /**
     * 语言显示文本
     */
    private final String displayText;
    
    /**
     * 语言类型枚举
     */
    private final Language languageType;
    
    /**
     * 构造函数
     * 
     * @param displayText 语言显示文本
     * @param languageType 语言类型枚举
     */
    public LanguageBean(String displayText, Language languageType) {
        this.displayText = displayText;
        this.languageType = languageType;
    }
    
    /**
     * 获取语言显示文本
     * 
     * @return 语言显示文本
     */
    public String getDisplayText() {
        return displayText;
    }
    
    /**
     * 获取语言类型枚举
     * 
     * @return 语言类型枚举
     */
    public Language getLanguageType() {
        return languageType;
    }
    
    @Override
    public String toString() {
        return "LanguageBean{" +
                "displayInfo='" + displayText + '\'' +
                ", languageType=" + languageType +
                '}';
    }
}
