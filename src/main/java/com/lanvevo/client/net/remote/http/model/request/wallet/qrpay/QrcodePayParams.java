package com.lanvevo.client.net.remote.http.model.request.wallet.qrpay;

/**
 * Pay-by-QR-code request, packed from loose fields in this order: batch order flag (tp), trace id
 * (seq), QR code (bid) and game order number (pwd).
 */
public final class QrcodePayParams {
    private final int tp;
    private final String seq;
    private final String bid;
    private final String pwd;

    public QrcodePayParams(int isBatchOrder, String traceId, String qrCode, String gameOrderNo) {
        this.tp = isBatchOrder;
        this.seq = traceId;
        this.bid = qrCode;
        this.pwd = gameOrderNo;
    }

    public int getTp() {
        return tp;
    }

    public String getSeq() {
        return seq;
    }

    public String getBid() {
        return bid;
    }

    public String getPwd() {
        return pwd;
    }
}
