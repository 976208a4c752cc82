package com.lanvevo.notice;

/**
 * 接收通知的回调
 *
 */
public interface NoticeListener {
    /**
     * 通知发生改变的回调
     *
     * @param preview  通知文本
     */
    void onChanged(String preview, long entityId);
}
