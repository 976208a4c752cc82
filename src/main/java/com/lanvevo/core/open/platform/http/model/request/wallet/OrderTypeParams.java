package com.lanvevo.core.open.platform.http.model.request.wallet;

/**
 * One wallet record to delete: its kind ("0" recharge, "1" cash, "2" transfer, "3" red packet) and id.
 */
public class OrderTypeParams {
    private final String type;
    private final String orderId;

    public OrderTypeParams(String type, String orderId) {
        this.type = type;
        this.orderId = orderId;
    }

    public String getType() {
        return type;
    }

    public String getOrderId() {
        return orderId;
    }
}
