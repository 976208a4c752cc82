package com.lanvevo.core.network.service.rest.json.redpacket;

import com.lanvevo.feature.protocol.api.packet.body.request.entity.RedPacketRequest;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class RecvParamsBuilder {

    public static JsonObject build(RedPacketRequest params) {
        // No keys for this request are known in the tree: the params' field names are used as keys.
        return new ModelBuilder()
                .put("uid", params.getUid())
                .put("accountId", params.getAccountId())
                .put("nickName", params.getNickName())
                .put("reserve", params.getReserve())
                .put("redId", params.getRedId())
                .put("senderUid", params.getSenderUid())
                .put("groupId", params.getGroupId()).getBundle();
    }
}
