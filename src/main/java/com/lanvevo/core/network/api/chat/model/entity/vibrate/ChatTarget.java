package com.lanvevo.core.network.api.chat.model.entity.vibrate;

import com.alsara.corefeatures.model.preference.AgreementState;
import com.alsara.lib.behind.client.q.f.entity.IdentifiedEntity;

/**
 * Shared base for vibrate targets holding agreement state, refer uuid and timestamp; the getters are final
 * so subclasses cannot override them.
 */
abstract class ChatTarget extends IdentifiedEntity {

    private final AgreementState agreementState;
    private final String referUuid;
    private final long timestamp;

    public ChatTarget(
            long id,
            AgreementState agreementState,
            String referUuid,
            long timestamp
    ) {
        super(id);
        this.agreementState = agreementState;
        this.referUuid = referUuid;
        this.timestamp = timestamp;
    }

    public final AgreementState getAgreementState() {
        return agreementState;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final String getReferUuid() {
        return referUuid;
    }
}
