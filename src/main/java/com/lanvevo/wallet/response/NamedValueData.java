/*
 * Holds two strings, code and label, each written through a setter. Both are null until their
 * setters run.
 */
package com.lanvevo.wallet.response;

import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * Reply holding the client's account id and uid.
 */
public class NamedValueData extends BaseMessage {

    private String code;
    private String label;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
