/*
 * Contract each push provider implements for registration, token handling, notification clearing
 * and tracking its registration status.
 */
package com.dorlavo.im.messagepush;

public interface PushChannel {

    void registerPush();

    void unRegisterPush();

    void clearNotification();

    void sendTokenToServer();

    void clearToken();

    void setToken(String token);


    void setRegisterStatus(RegisterStatus status);


    RegisterStatus getRegisterStatus();

}
