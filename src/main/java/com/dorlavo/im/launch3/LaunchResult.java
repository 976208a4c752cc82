/*
 * Carries a result for a calling app: the inherited code plus two strings, which the launch
 * activities fill with account name and password on success and leave empty otherwise.
 */
package com.dorlavo.im.launch3;

public class LaunchResult extends BaseResult {
    private String message;
    private String payload;

    public LaunchResult(int code, String message, String payload) {
        this.message = message;
        this.payload = payload;
        this.code = code;
    }

    public String getMessage () {
        return message;
    }

    public String getPayload () {
        return payload;
    }
}
