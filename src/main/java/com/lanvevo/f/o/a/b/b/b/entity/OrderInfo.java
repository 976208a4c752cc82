package com.lanvevo.f.o.a.b.b.b.entity;

/**
 * Bill id, order id and cancel value, sent as they were given.
 */
public final class OrderInfo {
    private final String bid;
    private final String oid;
    private final int cancel;

    public OrderInfo(String bid, String oid, int cancel) {
        this.bid = bid;
        this.oid = oid;
        this.cancel = cancel;
    }

    public String getBid() {
        return bid;
    }

    public String getOid() {
        return oid;
    }

    public int getCancel() {
        return cancel;
    }
}
