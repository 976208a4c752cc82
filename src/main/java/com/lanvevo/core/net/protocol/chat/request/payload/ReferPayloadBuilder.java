/*
 * Builds the JSON body that refers to a group chat target. It carries the target's message id,
 * room id, chat type, vibrate scope, referred uuid, timestamp and agreement state.
 */
package com.lanvevo.core.net.protocol.chat.request.payload;

import com.lanvevo.core.network.api.chat.model.entity.vibrate.GroupChatTarget;
import com.alsara.lib.behind.client.bundle.BundleBase;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.provider.ServiceLocator;

public final class ReferPayloadBuilder extends BundleBase {

  public static JsonObject buildReferPayload(final GroupChatTarget target) {
    // ServiceLocator supplies a new value for "uuid" on each call, so the value does not come from
    // the target.
    String uuid = ServiceLocator.getInstance().getNullText().getText();
    return new ModelBuilder()
        .put("uuid", uuid)
        .put("msuid", target.getId())
        .put("rmtp", target.getChatType().getValue())
        .put("msrid", target.getRoomId())
        .put("vibtp", target.getVibrateScope().getValue())
        .put("referuuid", target.getReferUuid())
        .put("vibet", target.getTimestamp())
        .put("tp", target.getAgreementState().getValue())
        .getBundle();
  }
}
