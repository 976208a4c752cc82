/*
 * Payload carrying a single id, stored by the BaseEntity superclass.
 */
package com.lanvevo.client.event.model.payload;

import com.alsara.corefeatures.model.base.BaseEntity;

public final class IdRequestPayload extends BaseEntity {
    public IdRequestPayload(long id) {
        super(id);
    }
}
