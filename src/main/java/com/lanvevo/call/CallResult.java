package com.lanvevo.call;

/**
 * Each constant carries a fixed integer code; keep the codes unique and stable, since getValue
 * exposes them outside the enum.
 */
public enum CallResult {
    /**
     * 初始化失败
     */
    INIT_FAILED(0),
    /**
     * 成功
     */
    SUCCESS(1),

    STOPPED(2),
    /**
     * 拒绝
     */
    REJECTED(3),
    /**
     * 被取消
     */
    CANCEL(4),

    ANSWER(5),

    AUDIO_START(6),

    AUDIO_END(7),

    // call timeout
    CALL_TIMEOUT(8),

    // answer timeout
    ANSWER_TIMEOUT(9),

    // received request timeout
    RECEIVED_REQUEST_TIMEOUT(10);

    private int code;

    private CallResult(int code) {
        this.code = code;
    }
    
    /**
     * Returns the code given in the constructor, not the ordinal, so reordering constants does not
     * change it.
     */
    public int getValue() {
        return code;
    }
}
