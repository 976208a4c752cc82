package com.lanvevo.wallet.response;

import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * Reply holding the red packet totals received today and this time.
 */
public class TransferReceiptData extends BaseMessage {

    private long currentDayTotal;
    private Long currentAmount;

    public void setCurrentDayTotal(long currentDayTotal) {
        this.currentDayTotal = currentDayTotal;
    }

    public void setCurrentAmount(Long currentAmount) {
        this.currentAmount = currentAmount;
    }
}
