package com.lanvevo.f.o.a.b.b.a.state;

import com.lanvevo.f.o.a.b.b.b.entity.VirtualNumPayResult;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * Reply to a virtual number pay status request: the number bought, its country code and the auth
 * code to log in with. The number stays empty while the order is still being paid.
 */
public final class AddressDetails extends BaseMessage {
    private final VirtualNumPayResult request;
    private String countryCode;
    private String number;
    private String authCode;

    public AddressDetails(VirtualNumPayResult request) {
        this.request = request;
    }

    public VirtualNumPayResult getRequest() {
        return request;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
}
