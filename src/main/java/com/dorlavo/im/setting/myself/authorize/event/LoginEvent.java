/*
 * Immutable message holding one success flag, posted on the sign-in event bus.
 */
package com.dorlavo.im.setting.myself.authorize.event;

public class LoginEvent {

    private boolean success;

    public LoginEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
