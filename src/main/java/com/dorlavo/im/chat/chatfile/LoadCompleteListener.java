package com.dorlavo.im.chat.chatfile;

/**
 * 加载聊天文件完成回调。
 *
 */
public interface LoadCompleteListener {

    /**
     * 指定数量的数据加载完成后的回调。
     * @param fileCount 指定数量。
     */
    void onLoadComplete(int fileCount);
}
