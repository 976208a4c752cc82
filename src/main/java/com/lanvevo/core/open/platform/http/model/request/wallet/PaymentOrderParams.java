package com.lanvevo.core.open.platform.http.model.request.wallet;

/**
 * Cash order of a game, packed from loose fields in this order: trace number (app id), game order
 * number (callback url), recharge account (option), amount and currency code (remark).
 */
public class PaymentOrderParams {
    private final String appId;
    private final String callbackUrl;
    private final String option;
    private final String amount;
    private final String remark;

    public PaymentOrderParams(String appId, String callbackUrl, String option, String amount, long currencyCode) {
        this.appId = appId;
        this.callbackUrl = callbackUrl;
        this.option = option;
        this.amount = amount;
        this.remark = String.valueOf(currencyCode);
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

    public String getAmount() {
        return amount;
    }

    public String getRemark() {
        return remark;
    }
}
