/*
 * Builds a body whose mids array lists record headers with a non-null peer, each as an object with
 * the nickname under n and the peer model, signed by SignUtil.signModel, under m.
 */
package com.lanvevo.request.member;

import com.lanvevo.util.sign.SignUtil;
import com.lanvevo.core.chat.room.data.model.detail.ChatHeader;
import com.lanvevo.f.o.a.b.b.b.transfer.TransferRecordList;
import com.alsara.lib.behind.client.bundle.JsonRequestBase;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.datamodel.TimedCount;

public final class MidMessageRequest extends JsonRequestBase {

    public static JsonObject build(TransferRecordList action) {
        return new ModelBuilder()
                .put("mids", buildMembers(action))
                .getBundle();
    }

    // 跳过 peer 为空的成员
    private static JsonArray buildMembers(TransferRecordList collection) {
        JsonArray array = createArray();
        for (ChatHeader request : collection.getRecords()) {
            TimedCount mid = request.getPeer();
            // Relies on the TimedCount's own isNull() check; entries that fail it are dropped
            // while the rest keep record order.
            if (!mid.isNull()) {
                JsonObject jsonObject = createObject();
                putValue(jsonObject, "n", request.getNickname());
                // Unlike MidListRequest, the whole TimedCount is signed, with no string cleaning
                // step.
                putValue(jsonObject, "m", SignUtil.signModel(mid));
                array.add(jsonObject);
            }
        }
        return array;
    }
}
