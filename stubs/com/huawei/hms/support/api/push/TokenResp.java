// Stand-in for Huawei HMS push's TokenResp (HMS is not served by Maven Central): the push token.
package com.huawei.hms.support.api.push;

public class TokenResp {
    private final String token;

    public TokenResp(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
