/*
 * Builds the request JsonObject for a SequenceEvent with a fixed "mstuid" key and PRIVATE_CHAT
 * type; unlike the other mappers, it writes no parent id field.
 */
package com.lanvevo.core.protocol.im.client.mapper.message.params;

import com.lanvevo.f.o.a.c.c.b.event.chat.SequenceEvent;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * 回执参数构造
 * */
public final class ReadReceiptParamsMapper {

    public static JsonObject toParams(SequenceEvent maxReadSeqEvent) {
        return new ModelBuilder()
                .put("msuid", maxReadSeqEvent.getId())
                .put("mstuid", maxReadSeqEvent.getTargetId())
                .put("rmtp", ChatType.PRIVATE_CHAT.getValue())
                .put("ctp", maxReadSeqEvent.getFlag())
                .getBundle();
    }
}
