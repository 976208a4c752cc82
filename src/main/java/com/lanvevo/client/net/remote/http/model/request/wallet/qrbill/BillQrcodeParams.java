package com.lanvevo.client.net.remote.http.model.request.wallet.qrbill;

/**
 * QR code bill query, packed from loose fields in this order: trace id (bid), amount shown (tp)
 * and game order number (seq).
 */
public final class BillQrcodeParams {
    private final String bid;
    private final int tp;
    private final String seq;

    public BillQrcodeParams(String traceId, int amountShow, String gameOrderNo) {
        this.bid = traceId;
        this.tp = amountShow;
        this.seq = gameOrderNo;
    }

    public String getBid() {
        return bid;
    }

    public int getTp() {
        return tp;
    }

    public String getSeq() {
        return seq;
    }
}
