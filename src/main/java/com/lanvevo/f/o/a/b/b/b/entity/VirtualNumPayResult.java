/*
 * Holds a code, a number and a QR code info string, all final, with a toString that prints all
 * three.
 */
package com.lanvevo.f.o.a.b.b.b.entity;

public final class VirtualNumPayResult {
    private final String code;
    private final String number;
    private final String qrCodeInfo;

    public VirtualNumPayResult(String code, String number, String qrCodeInfo) {
        this.code = code;
        this.number = number;
        this.qrCodeInfo = qrCodeInfo;
    }

    public String getNumber() {
        return number;
    }

    public String getCode() {
        return code;
    }

    public String getQrCodeInfo() {
        return qrCodeInfo;
    }

    /**
     * Each string is printed between single quotes, so a null value appears as qrCodeInfo='null'.
     */
    @Override
    public String toString() {
        return "VirtualNumPayResultRequestData{" +
                "code='" + code + '\'' +
                ", number='" + number + '\'' +
                ", qrCodeInfo='" + qrCodeInfo + '\'' +
                '}';
    }
}
