package com.lanvevo.wallet.response;

import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * Reply to a cash creation: the result code and the verify code to resubmit with.
 */
public class CashCreateResponse extends BaseMessage {

    private String biId;
    private String resultCode;

    public void setBiId(String biId) {
        this.biId = biId;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    /** The code returned by the server, as set by setBiId. */
    public String getVerifyCode() {
        return biId;
    }
}
