package com.dorlavo.im.chat.globalaudio.engine.api;

//回调监听
public interface AudioEventListener {

    /**
     * Also called when the engine rejoins after a drop, so a listener cannot tell a first join
     * from a rejoin.
     */
    void onChannelJoined(String channel, int uid, int elapsed);

    void onChannelLeft();


    /**
     * 音频事件
     *
     * @param event 事件类型
     * @param args  事件参数
     */
    void onAudioEvent(int event, Object... args);

    /////////////////////////////////回调用户/////////////////////////////////////

    void onUserJoined(int uid, int elapsed);

    /**
     * Carries no uid and no reason. Only offline reasons other than 0 reach this.
     */
    void onUserOffline();

    /**
     * 用户开关视频
     *
     * @param uid          用户的uid
     * @param videoEnabled 视频是否开启
     */
    void onUserVideoToggled(int uid, boolean videoEnabled);

    void onAudioStateChanged(int state);
}
