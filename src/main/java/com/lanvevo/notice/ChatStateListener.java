package com.lanvevo.notice;

/**
 * description: 会话状态变动通知
 * <p/>
 */
public interface ChatStateListener {

    /**
     * @return String formatType
     */
    String getFormatType();

    /**
     * 事件回调
     *
     * @param summary the state summary for the chat
     * @param ownerId the id of the chat to which the event related
     */
    void onStateChanged(String summary, long ownerId);
    
}
