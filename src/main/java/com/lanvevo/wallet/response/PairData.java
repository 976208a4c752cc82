/*
 * Holds two strings filled through setters. Each is null until its setter runs, and getFirst
 * returns the first exactly as stored.
 */
package com.lanvevo.wallet.response;

import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * Reply holding a code and its message.
 */
public class PairData extends BaseMessage {

    private String first;
    private String second;

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public void setSecond(String second) {
        this.second = second;
    }
}
