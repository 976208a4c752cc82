package com.dorlavo.im.launch3;

/**
 * Launch that hands the calling app an access code (launch type 0) and its state.
 */
public class AccessCodeParams extends LaunchParams {

    private final String accessCode;
    private final String accessState;

    public AccessCodeParams(int resultCode, String accessCode, String accessState) {
        this.code = resultCode;
        this.accessCode = accessCode;
        this.accessState = accessState;
    }

    public String getAccessCode() {
        return accessCode;
    }

    public String getAccessState() {
        return accessState;
    }
}
