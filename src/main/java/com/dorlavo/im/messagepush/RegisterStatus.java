package com.dorlavo.im.messagepush;

/**
 * Registration lifecycle of a push channel. SENDING blocks repeated registerPush calls.
 */
public enum RegisterStatus {

    SENDING,//注册中
    SUCCESS,//注册成功
    GENERAL, //初始状态
    FAILED   //注册失败

}
