package com.lanvevo.core.open.platform.http.model.request.wallet;

/**
 * User id with the language the verify code is sent in.
 */
public class LanguagePayParams {
    private final String userId;
    private final String lang;

    public LanguagePayParams(String userId, String lang) {
        this.userId = userId;
        this.lang = lang;
    }

    public String getUserId() {
        return userId;
    }

    public String getLang() {
        return lang;
    }
}
