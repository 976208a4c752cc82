/*
 * Immutable identified entity that carries a network switch state and a label, both set in the
 * constructor. StatusRequest turns instances of it into the "SS" payload.
 */
package com.alsara.lib.behind.client.q.f.entity;

import com.alsara.lib.behind.client.datamodel.enums.NetworkSwitchState;

public final class StatusEntity extends IdentifiedEntity {
    private final NetworkSwitchState status;
    private final String label;

    public StatusEntity(long id, NetworkSwitchState status, String label) {
        super(id);
        this.status = status;
        this.label = label;
    }

    public NetworkSwitchState getStatus() {
        return status;
    }
}
