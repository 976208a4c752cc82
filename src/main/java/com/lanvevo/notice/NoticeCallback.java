package com.lanvevo.notice;

/**
 * 当通知发生改变的回调
 *
 */
public interface NoticeCallback {
    /**
     * @param preview  通知文本
     */
    void onUpdated(String preview, long entityId);
}
