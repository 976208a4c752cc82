package com.dorlavo.im.chat.globalaudio.session;

/**
 *
 *
 * 维护房间状态
 */
public class AudioTalkState {

    /** 当前正在通话的房间号 */
    private long talkId;

    /** 当前正在通话的对方用户 ID/房间号 */
    private long peerId;

    /** 当前是否显示通话对话框 */
    private boolean talkActive;

    private static class InstanceHolder {
        private static AudioTalkState INSTANCE = new AudioTalkState();
    }

    private AudioTalkState() {}

    public static AudioTalkState getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 当前正在通话的房间号
     * @return the talkId
     */
    public long getTalkId() {
        return talkId;
    }

    /**
     * 当前正在通话的房间号
     * @param talkId the talkId to set
     */
    public void setTalkId(long talkId) {
        this.talkId = talkId;
    }

    /**
     * 当前正在通话的对方用户 ID/房间号
     * @return the targetUserId
     */
    public long getPeerId() {
        return peerId;
    }

    /**
     * 当前正在通话的对方用户 ID/房间号
     * @param targetUserId the targetUserId to set
     */
    public void setPeerId(long targetUserId) {
        this.peerId = targetUserId;
    }

    /**
     * 当前是否显示通话对话框
     * @return the talkActivie
     */
    public boolean isTalkActive() {
        return talkActive;
    }

    /**
     * 当前是否显示通话对话框
     * @param talkActive the talkActivie to set
     */
    void setTalkActive(boolean talkActive) {
        this.talkActive = talkActive;
    }

    /**
     * 是否在通话状态中
     * @return the talkState
     */
    public boolean isInTalk() {
        // In a call only when both IDs are positive and equal; zero or a negative value in either
        // one means no call.
        return getTalkId() > 0 && getPeerId() > 0 && getTalkId() == getPeerId();
    }
}
