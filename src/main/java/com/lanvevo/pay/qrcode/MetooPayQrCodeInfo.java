/*
 * Serializable record of a payment QR code and the order it belongs to. Every field is final and
 * set once by the constructor, and getters expose all of them except the code content.
 */
package com.lanvevo.pay.qrcode;

import com.lanvevo.bot.type.VirtualNumberAction;

import java.io.Serializable;

/**
 * 二维码信息
 */
public final class MetooPayQrCodeInfo implements Serializable {

    /**
     * No getter returns this field; only toString reads it.
     */
    private final String qrCodeInfo;
    private final String orderId;
    private final VirtualNumberAction qrCodeOrderType;
    private final String qrCodeNumber;
    private final int invalidTime;
    private final String orderNumber;

    /**
     * Arguments are stored without checks, so nulls reach the getters and print as null in
     * toString.
     */
    public MetooPayQrCodeInfo(String qrCodeInfo, String orderId, VirtualNumberAction orderType, String qrCodeNumber, int invalidTime, String orderNumber) {
        this.qrCodeInfo = qrCodeInfo;
        this.orderId = orderId;
        this.qrCodeOrderType = orderType;
        this.qrCodeNumber = qrCodeNumber;
        this.invalidTime = invalidTime;
        this.orderNumber = orderNumber;
    }

    public String getOrderId() {
        return orderId;
    }

    public VirtualNumberAction getQrCodeOrderType() {
        return qrCodeOrderType;
    }

    public String getQrCodeNumber() {
        return qrCodeNumber;
    }

    public int getInvalidTime() {
        return invalidTime;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    @Override
    public String toString() {
        // Lists every field, qrCodeInfo included, so logging this object writes out the full code
        // content.
        return "MetooPayQrCodeInfo{" +
                "qrCodeInfo='" + qrCodeInfo + '\'' +
                ", orderId='" + orderId + '\'' +
                ", qrCodeOrderType=" + qrCodeOrderType +
                ", qrCodeNumber='" + qrCodeNumber + '\'' +
                ", invalidTime=" + invalidTime +
                ", orderNumber='" + orderNumber + '\'' +
                '}';
    }
}
