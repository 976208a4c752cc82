/*
 * Immutable pair of a carrier id and an active flag, both fixed at construction and exposed only
 * through getters.
 */
package com.lanvevo.f.o.a.b.b.b.query;

public class CarrierActiveData {
    private final long carrierId;
    private final boolean active;

    public CarrierActiveData(long carrierId, boolean active) {
        this.carrierId = carrierId;
        this.active = active;
    }

    public long getCarrierId() {
        return carrierId;
    }

    public boolean getActive() {
        return active;
    }
}
