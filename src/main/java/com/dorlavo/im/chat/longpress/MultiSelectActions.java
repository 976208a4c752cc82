/*
 * Batch actions that the multi-select bottom bar runs on the chosen messages.
 */
package com.dorlavo.im.chat.longpress;

/**
 * 多選消息在底部欄提供的批量操作。
 */
public interface MultiSelectActions {
    void deleteSelected();       // 刪除已選訊息

    void forwardSelected();      // 轉發已選訊息

    void clearAll();             // 清除所有訊息
}
