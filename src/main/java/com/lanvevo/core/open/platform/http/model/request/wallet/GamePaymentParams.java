package com.lanvevo.core.open.platform.http.model.request.wallet;

import org.json.JSONObject;

/**
 * Payment of a game order from the wallet. The password is set once the user has entered it; the
 * tunnel, when there is one, goes along with the request unsigned.
 */
public class GamePaymentParams {
    private final String appId;
    private final String callbackUrl;
    private final String option;
    private final String remark;
    private final long amount;
    private final String gameOrderId;
    private final JSONObject tunnel;
    private String password;

    public GamePaymentParams(String appId, String callbackUrl, String option, String remark, long amount, String gameOrderId, JSONObject tunnel) {
        this.appId = appId;
        this.callbackUrl = callbackUrl;
        this.option = option;
        this.remark = remark;
        this.amount = amount;
        this.gameOrderId = gameOrderId;
        this.tunnel = tunnel;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAppId() {
        return appId;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getOption() {
        return option;
    }

    public String getRemark() {
        return remark;
    }

    public long getAmount() {
        return amount;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public JSONObject getTunnel() {
        return tunnel;
    }

    public String getPassword() {
        return password;
    }
}
