package com.lanvevo.wallet.response;

import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * Reply holding a count, such as the new card id.
 */
public class CountData extends BaseMessage {

    private int count;

    public void setCount(int count) {
        this.count = count;
    }
}
